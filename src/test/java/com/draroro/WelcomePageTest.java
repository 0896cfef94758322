/*
 * Checks the signed-in welcome page against a local Twitter API server seeded with sam, two other
 * users, one list, one status and one direct message. The first test taps the seven buttons in
 * order, matches each started screen, then opens settings from the menu. The second fills the
 * local database through LoadAllData and answers the sign-out confirmation twice. No must leave
 * rows and stored values alone. Yes must empty every table in TABLES, reset every key in STORED
 * and return to the login screen. answerSignOut and rowCounts hold the steps both answers share.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.draroro.bulkfollow.BulkFollowesActivity;
import com.draroro.common.LoadAllData;
import com.draroro.common.SaveData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFollowerTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.database.UserListTable;
import com.draroro.database.UserMentionStatusTable;
import com.draroro.favoritelist.UserFavoruteListActivity;
import com.draroro.lessengaged.LessEngagedTabActivity;
import com.draroro.nottweeted.NotTweetedTabActivity;
import com.draroro.settings.SettingsPage;
import com.draroro.spamaccount.SpamUserListActivity;
import com.draroro.toptwitterfriend.TopTwitterFriendTabActivity;
import com.draroro.tweetmuch.TweetMuchTabActivity;
import com.draroro.twitterapp.R;
import com.draroro.userlogin.TwitterApp;
import com.draroro.welcomepage.UserWelcomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import twitterstub.TwitterApiServer;

/** The welcome page, its seven buttons, its menu and signing out. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {

	/**
	 * The order here fixes the order of the counts that rowCounts returns.
	 */
	private static final String[] TABLES = { UserFriendsTable.TABLE_NAME, UserFollowerTable.TABLE_NAME,
			UserListTable.TABLE_NAME, FavoriteMemberTable.TABLE_NAME, DirectMessageTable.TABLE_NAME,
			FriendsStatusTable.TABLE_NAME, UserMentionStatusTable.TABLE_NAME };
	/**
	 * Keys that sign-out resets; the checks tell a reset key from a kept one by whether its value
	 * equals the key's own name.
	 */
	private static final String[] STORED = { "oauth_token", "oauth_token_secret", "_cursor_friends_key",
			"_cursor_follower_key", "_tweet_first" };

	private final Application app = RuntimeEnvironment.getApplication();
	private TwitterApiServer server;

	@Before
	public void signedIn() throws Exception {
		// sam follows dana, and dana and felix follow sam. Dana's status mentions @sam, list 50
		// holds dana, and felix sends sam one message.
		server = TestSupport.startServer("user 1 sam Sam Rivera\n"
				+ "user 2 dana Dana Whitfield\n"
				+ "user 3 felix Felix Ortega\n"
				+ "account sam\n"
				+ "follow sam dana\n"
				+ "follow dana sam\n"
				+ "follow felix sam\n"
				+ "status * dana ~30m Coffee with @sam\n"
				+ "list 50 sam public Favorites\n"
				+ "member 50 dana\n"
				+ "dm felix sam -1d hi sam\n");
		TestSupport.signIn(server, 1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void showsTheUserNameAndOpensEachScreenAndSettings() {
		UserWelcomePage welcome = TestSupport.open(UserWelcomePage.class);
		// The title is the screen name that signIn stored, not the display name.
		assertEquals("sam", welcome.getSupportActionBar().getTitle());

		int[] buttons = { R.id.atp_bulkFollowBtn, R.id.atp_spambtn, R.id.atp_myListBtn, R.id.atp_tweetingMuchBtn,
				R.id.atp_lessEngagedBtn, R.id.atp_topTwitterFriendBtn, R.id.atp_notTweetedBtn };
		List<Class<?>> screens = Arrays.<Class<?>>asList(BulkFollowesActivity.class, SpamUserListActivity.class,
				UserFavoruteListActivity.class, TweetMuchTabActivity.class, LessEngagedTabActivity.class,
				TopTwitterFriendTabActivity.class, NotTweetedTabActivity.class);
		List<String> opened = new ArrayList<String>();
		for (int button : buttons) {
			welcome.findViewById(button).performClick();
			// getNextStartedActivity removes the intent it returns, so each tap's screen is read
			// in tap order.
			opened.add(shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
		List<String> expected = new ArrayList<String>();
		for (Class<?> screen : screens) {
			expected.add(screen.getName());
		}
		assertEquals(expected, opened);

		shadowOf(welcome).clickMenuItem(R.id.mlp_settingBtn);
		TestSupport.follow(welcome, SettingsPage.class);
	}

	@Test
	public void signOutAsksFirst_noKeepsAll_yesClearsTokensCursorsAndTablesAndReturnsToLogin() {
		LoadAllData load = new LoadAllData(app);
		load.callUserMentionStatus();
		load.callAllGetFriendList();
		load.callUserList();
		load.callAllFollower();
		load.callDirectMessage();
		UserWelcomePage welcome = TestSupport.open(UserWelcomePage.class);
		// In TABLES order: one friend, two followers (dana and felix), then one row in each other
		// table.
		assertEquals(Arrays.asList(1L, 2L, 1L, 1L, 1L, 1L, 1L), rowCounts());

		answerSignOut(welcome, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(welcome.isFinishing());
		assertEquals(Arrays.asList(1L, 2L, 1L, 1L, 1L, 1L, 1L), rowCounts());
		for (String key : STORED) {
			// Before Yes, no stored value equals its own key name.
			assertFalse(key, key.equals(new SaveData(app).get(key)));
		}

		answerSignOut(welcome, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 0L, 0L, 0L), rowCounts());
		for (String key : STORED) {
			// After Yes, each key reads back as its own name.
			assertEquals(key, new SaveData(app).get(key));
		}
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TwitterApp.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(welcome.isFinishing());
	}

	private static void answerSignOut(UserWelcomePage welcome, int button) {
		shadowOf(welcome).clickMenuItem(R.id.mlp_signoutBtn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to logout ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(button).performClick();
		// Idling the main looper runs the work the button's click posted, so the caller's checks
		// see its outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Long> rowCounts() {
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		List<Long> counts = new ArrayList<Long>();
		for (String table : TABLES) {
			counts.add(DatabaseUtils.queryNumEntries(db, table));
		}
		db.close();
		return counts;
	}
}
