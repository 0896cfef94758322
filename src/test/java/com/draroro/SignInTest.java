/*
 * Tests the login screen's OAuth sign-in against a local Twitter API stub built from a text seed,
 * the data the first load stores, and the background service that reloads it. A test starts the
 * stub from SEED and signs in, either through the simulated browser or by saving the tokens
 * directly. It then waits on the main looper while worker threads run, and checks SaveData, the
 * app's tables and the stub's own state. The @After method stops the stub, so every test must
 * assign server first.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;

import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.database.UserListTable;
import com.draroro.database.UserMentionStatusTable;
import com.draroro.serviceapi.APIServiceClass;
import com.draroro.twitterapp.R;
import com.draroro.userlogin.TwitterApp;
import com.draroro.welcomepage.UserWelcomePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import twitterstub.TwitterApiServer;

/** Signing in, the first load of the user's data, and the sign-in's failure paths. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The stub's seed: users with id, screen name and full name, the signed-in account, follow
	 * lines (the first name follows the rest), and status lines naming the author, a time and the
	 * text. Here sam follows dana and marco, only dana follows sam back, and felix follows sam
	 * without being followed.
	 */
	private static final String SEED = "user 1 sam Sam Rivera\n"
			+ "user 2 dana Dana Whitfield\n"
			+ "user 3 marco Marco Bellini\n"
			+ "user 4 felix Felix Ortega\n"
			+ "user 5 sue Sue Moreau\n"
			+ "account sam\n"
			+ "follow sam dana marco\n"
			+ "follow dana sam\n"
			+ "follow felix sam\n"
			+ "status * dana ~50m Coffee with @sam later\n"
			+ "status * marco ~40m Fresh pasta tonight\n"
			+ "status * felix ~30m Big fan of @sam\n"
			+ "status * sue ~20m Buy my course @sam\n"
			+ "status * sam ~10m Lunch with @dana and @sue\n";

	/**
	 * The Robolectric application whose preferences and database the app under test reads and
	 * writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned by each test; stopServer calls stop on it unconditionally.
	 */
	private TwitterApiServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void firstSignInLoadsTheUsersDataThenOpensTheWelcomePage_laterSignInGoesStraightOn() throws Exception {
		server = TestSupport.startServer(SEED);
		// The login screen reopened by the OAuth callback finishes once sign-in is complete;
		// everything checked below must already be stored by then.
		TwitterApp back = TestSupport.signInThroughBrowser(TestSupport.open(TwitterApp.class));
		TestSupport.waitFor(back::isFinishing);

		// Sam is user 1 in the seed, so the saved user id is "1".
		assertEquals("1", new SaveData(app).get("_user_id_key"));
		assertTrue(new SaveData(app).get("oauth_token").startsWith("1-"));
		DatabaseHelper db = new DatabaseHelper(app);
		List<String> friends = new ArrayList<String>();
		for (UserItem u : new UserFriendsTable(db).getAllList(null)) {
			friends.add(u.screen_name + " follows me: " + u.user_following_me);
		}
		// Only sam's friends are listed: dana follows sam back (1) and marco does not (0); felix
		// follows sam but is not followed, so he is absent.
		assertEquals(Arrays.asList("dana follows me: 1", "marco follows me: 0"), friends);
		// Only the friends' statuses are stored, dana's and marco's, sorted by text.
		assertEquals(Arrays.asList("Coffee with @sam later", "Fresh pasta tonight"),
				column(new FriendsStatusTable(db).getAllData(null, "order by stuats_text"), "stuats_text"));
		// mentions (1) from accounts linked by a follow, and the user's own statuses (0) per linked mention
		assertEquals(Arrays.asList("Big fan of @sam 1", "Coffee with @sam later 1", "Lunch with @dana and @sue 0"),
				column(new UserMentionStatusTable(db).getAllData(null, "order by stuats_text"), "stuats_text", "isUserMention"));
		// The first load creates a Favorites list on the stub, and the stored row's _id is that
		// list's id on the server.
		assertEquals("Favorites", new UserListTable(db).getAllList(null).get(0).name);
		long list = server.state().listId(1, "Favorites");
		assertTrue(list > 0);
		assertEquals(list, new UserListTable(db).getAllList(null).get(0)._id);

		// The next started service is the background loader, APIServiceClass.
		assertEquals(APIServiceClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		UserWelcomePage welcome = TestSupport.follow(back, UserWelcomePage.class);
		// The welcome page titles itself with the saved screen name.
		assertEquals("sam", welcome.getSupportActionBar().getTitle());

		// signed in already: Sign in goes straight on, without the browser
		TwitterApp again = TestSupport.open(TwitterApp.class);
		// With tokens already saved, the tap starts the service and the welcome page directly,
		// without opening the browser.
		again.findViewById(R.id.twitterLogin).performClick();
		assertEquals(APIServiceClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		TestSupport.follow(again, UserWelcomePage.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void rateLimitSpent_loadsNothingButStillOpensTheWelcomePage() throws Exception {
		server = TestSupport.startServer(SEED);
		// A limit of 0 makes the stub refuse every rate-limited call, so the first load gets
		// nothing.
		server.setRateLimit(0);
		// (no wait message: the wait time is read with one more call, which the spent limit refuses too)
		TwitterApp back = TestSupport.signInThroughBrowser(TestSupport.open(TwitterApp.class));
		TestSupport.waitFor(back::isFinishing);

		TestSupport.follow(back, UserWelcomePage.class);
		assertEquals(APIServiceClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Nothing was loaded: the friends list is empty, the list table returns null rather than
		// an empty list, and no Favorites list exists on the stub (listId gives -1).
		assertTrue(new UserFriendsTable(new DatabaseHelper(app)).getAllList(null).isEmpty());
		assertNull(new UserListTable(new DatabaseHelper(app)).getAllList(null));
		assertEquals(-1, server.state().listId(1, "Favorites"));
	}

	@Test
	public void callbackWithoutOrWithAWrongVerifierStoresNoToken() throws Exception {
		server = TestSupport.startServer(SEED);
		SaveData data = new SaveData(app);

		// no verifier (the user turned the app down): no exchange happens
		TwitterApp denied = reopen("oauth://t4jsample?denied=x");
		Thread.sleep(300); // time for the callback's worker thread, then one turn of the main looper
		TestSupport.waitFor(() -> true);
		assertNull(shadowOf(denied).getNextStartedActivity());
		assertFalse(ShadowToast.showedToast("failure! please try again"));
		// The stored token still reads as its own key, the value this test expects when no token
		// was saved.
		assertEquals("oauth_token", data.get("oauth_token"));
		Button again = denied.findViewById(R.id.twitterLogin);
		assertEquals(denied.getString(R.string.btn_signin), again.getText().toString());
		// The button is back to its sign-in label with a listener, so the user can start again.
		assertTrue(again.hasOnClickListeners());

		// a verifier the server never gave: the exchange fails, the user may try again
		TwitterApp login = TestSupport.open(TwitterApp.class);
		login.findViewById(R.id.twitterLogin).performClick();
		Intent[] browser = new Intent[1];
		// The lambda keeps the found intent in the array so it can be read after waitFor returns.
		TestSupport.waitFor(() -> (browser[0] = shadowOf(login).getNextStartedActivity()) != null);
		// The request token the app sent to the browser is reused, paired with a verifier the stub
		// never issued.
		String token = browser[0].getData().getQueryParameter("oauth_token");
		TwitterApp back = reopen("oauth://t4jsample?oauth_token=" + token + "&oauth_verifier=wrong");
		TestSupport.waitFor(() -> ShadowToast.showedToast("failure! please try again"));
		assertEquals("oauth_token", data.get("oauth_token"));
		// After the failed exchange the screen stays open instead of finishing.
		assertFalse(back.isFinishing());
		Button signIn = back.findViewById(R.id.twitterLogin);
		assertEquals(back.getString(R.string.btn_signin), signIn.getText().toString());
		signIn.performClick();
		// A second tap reaches the browser again, so the failure left sign-in usable.
		TestSupport.waitFor(() -> shadowOf(back).getNextStartedActivity() != null);

		// the process died while the browser was open: the callback finds no request token
		for (String name : new String[] { "twitter", "requestToken" }) {
			// Both static fields are set to null, as after the process is killed while the browser
			// is open.
			Field field = TwitterApp.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An exception thrown on a worker thread is kept in crash[0] rather than ending the run,
		// so it can be asserted on below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			int toasts = ShadowToast.shownToastCount();
			TwitterApp reborn = reopen("oauth://t4jsample?oauth_token=" + token + "&oauth_verifier=v1");
			// At least two new toasts are awaited, then 300 ms more gives any late crash time to
			// surface.
			TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
			Thread.sleep(300);
			assertNull(crash[0]);
			assertEquals("failure! please try again", ShadowToast.getTextOfLatestToast());
			assertEquals(reborn.getString(R.string.btn_signin), ((Button) reborn.findViewById(R.id.twitterLogin)).getText().toString());
		} finally {
			// The previous handler is restored even when an assertion above fails.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	/** Each round of the service's timer loads the four again; new mentions reach the table. */
	@Test
	public void backgroundRoundLoadsWhatIsNewOnTheServer() throws Exception {
		server = TestSupport.startServer(SEED);
		// Tokens are saved directly, with no browser, so the service can call the stub.
		TestSupport.signIn(server, 1);
		// Only create() is run; rounds are then invoked by reflection instead of waiting for the
		// service's timer.
		ServiceController<APIServiceClass> controller = Robolectric.buildService(APIServiceClass.class).create();
		APIServiceClass service = controller.get();
		Method round = APIServiceClass.class.getDeclaredMethod("callAlluserData");
		round.setAccessible(true);
		Field timer = APIServiceClass.class.getDeclaredField("_timer");
		timer.setAccessible(true);
		try {
			round.invoke(service);
			DatabaseHelper db = new DatabaseHelper(app);
			assertEquals(2, new UserFriendsTable(db).getAllList(null).size());
			// One new status from dana mentioning sam is added to the running stub.
			server.load("status * dana now Are you around @sam\n");
			round.invoke(service);
			// After the second round the new mention is stored with isUserMention 1, next to the
			// three rows from the first round.
			assertEquals(Arrays.asList("Are you around @sam 1", "Big fan of @sam 1", "Coffee with @sam later 1", "Lunch with @dana and @sue 0"),
					column(new UserMentionStatusTable(db).getAllData(null, "order by stuats_text"), "stuats_text", "isUserMention"));
		} finally {
			// Destroying the service is what should cancel its timer, which the check below relies
			// on.
			controller.destroy();
		}
		// stopped, the service takes no more rounds
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service)).schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1));
	}

	/**
	 * Opens the login screen as the oauth callback would, with the given URI as the VIEW intent's
	 * data.
	 */
	private static TwitterApp reopen(String callback) {
		return Robolectric.buildActivity(TwitterApp.class, new Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup().get();
	}

	/** The rows of a cursor, each as its named columns joined by spaces. */
	private static List<String> column(Cursor c, String... names) {
		// Walks the cursor from first row to last and closes it at the end, so the caller must not
		// use it afterwards. For example, columns stuats_text and isUserMention give "Big fan of
		// @sam 1".
		List<String> values = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (String name : names) {
				// A space is added only between columns, not before the first.
				row.append(row.length() == 0 ? "" : " ").append(c.getString(c.getColumnIndex(name)));
			}
			values.add(row.toString());
		}
		c.close();
		return values;
	}
}
