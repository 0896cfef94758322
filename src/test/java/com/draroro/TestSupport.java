package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.twitterapp.R;
import com.draroro.userlogin.TwitterApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import twitterstub.TwitterApiServer;

/** What the tests share: the Twitter API replacement, signing in, waiting, following screens. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the Twitter API replacement on the given seed and points twitter4j at it. */
	public static TwitterApiServer startServer(String seed) throws IOException {
		return new TwitterApiServer(seed).start().applyTwitter4jProperties();
	}

	/** Starts it on the seed world in stubs/twitter/seed.txt. */
	public static TwitterApiServer startSeedServer() throws IOException {
		return startServer(new String(Files.readAllBytes(Paths.get("stubs/twitter/seed.txt")), "UTF-8"));
	}

	/** Stores what a finished sign-in stores, so a job can start behind the login screen. */
	public static void signIn(TwitterApiServer server, long userId) {
		SaveData data = new SaveData(RuntimeEnvironment.getApplication());
		String token = server.tokenFor(userId);
		data.save("oauth_token", token);
		data.save("oauth_token_secret", server.tokenSecret(token));
		data.save("_user_id_key", "" + userId);
		data.save("_user_name_key", server.state().screenName(userId));
		data.save("_tweet_first", "0");
	}

	/**
	 * Runs the main looper, its clock 10 ms on each turn, until the condition holds, while worker
	 * threads go on; 20 s at most.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Signs in as a person would: taps Sign in, lets the browser open the authentication page
	 * (which answers with a redirect to the callback), and reopens the login screen with that
	 * callback, as the oauth://t4jsample intent filter does. Returns the reopened screen.
	 */
	public static TwitterApp signInThroughBrowser(TwitterApp login) throws IOException {
		login.findViewById(R.id.twitterLogin).performClick();
		final Intent[] browser = new Intent[1];
		waitFor(() -> (browser[0] = shadowOf(login).getNextStartedActivity()) != null);
		// twitter4j's RequestToken takes the authentication URL's base from the configuration it
		// read first in this JVM, which may name an earlier test's server: keep the app's query,
		// send it to this test's server.
		String url = System.getProperty("twitter4j.oauth.authenticationURL") + "?" + browser[0].getData().getEncodedQuery();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		page.disconnect();
		Intent reopen = new Intent(Intent.ACTION_VIEW, Uri.parse(callback));
		return Robolectric.buildActivity(TwitterApp.class, reopen).setup().get();
	}

	/** Shows tab {@code index} of a tab screen and returns its fragment, tagged with the tab's label. */
	public static Fragment tab(FragmentActivity screen, int index, String label) {
		((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		screen.getSupportFragmentManager().executePendingTransactions();
		return screen.getSupportFragmentManager().findFragmentByTag(label);
	}

	/** The names of the users a user list shows: none while it is hidden or has no adapter. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; list.getVisibility() == View.VISIBLE && adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof UserItem) {
				names.add(((UserItem) adapter.getItem(i)).name);
			}
		}
		return names;
	}

	/** Waits until the list shows these names (a hidden list none), then checks it. */
	public static void waitForNames(ListView list, String... expected) {
		List<String> want = Arrays.asList(expected);
		try {
			waitFor(() -> want.equals(names(list)));
		} catch (AssertionError e) {
			assertEquals(want, names(list));
			throw e;
		}
	}

	/** Ticks the check box on the row of the named user, as a tap on it does. */
	public static void tick(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		int row = names(list).indexOf(name);
		if (row < 0) {
			fail(name + " is not listed");
		}
		adapter.getView(row, null, list).findViewById(R.id.tul_checkBox).performClick();
	}

	/** Taps the view and waits for the toast that follows; returns its text. */
	public static String tapForToast(View view) {
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
