/*
 * Each test seeds a TwitterApiServer, signs in as Sam (id 1), fills the local database through
 * LoadAllData, then reads the tab lists or calls a task directly. The server field is set by start
 * and stopped after every test, so each test has to call start first. Unfollow checks look both at
 * the server's follow state and at the rows left in the local direct-message table.
 */
package com.draroro;

import static com.draroro.TestSupport.names;
import static com.draroro.TestSupport.tab;
import static com.draroro.TestSupport.tick;
import static com.draroro.TestSupport.waitFor;
import static com.draroro.TestSupport.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.draroro.common.LoadAllData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.favoritelist.UserTweetActivity;
import com.draroro.lessengaged.LessEngagedTabActivity;
import com.draroro.nottweeted.NotTweetedTabActivity;
import com.draroro.toptwitterfriend.TopTwitterFriendTabActivity;
import com.draroro.tweetapi.GetUserWhoNotTweetApi;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import twitter4j.User;
import twitterstub.TwitterApiServer;

/**
 * Less engaged, Top friends and Not tweeted. A band of N days starts at the
 * midnight N days back: N*24-1 hours ago is inside it whatever the hour, N*24+25 hours ago outside.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementTabsTest {

	private TwitterApiServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		server.stop();
	}

	/** Engaged means Sam mentioned the friend in the band; being mentioned by the friend doesn't count. */
	@Test
	public void lessEngagedListsFriendsSamHasNotMentionedInTheBandAndUnfollowDropsTheirMessages() throws Exception {
		// The offsets follow the band rule: 167 = 7*24-1 and 193 = 7*24+25 put Walt inside and
		// Mona outside the week, and 719 and 745 do the same for Otto and Nell around 30 days.
		// Nell's mention of Sam is the case that must not count.
		start("user 201 dora Dora", "user 202 walt Walt", "user 203 mona Mona", "user 204 otto Otto",
				"user 205 nell Nell", "follow sam dora walt mona otto nell",
				"status * sam ~5s lunch with @dora",
				"status * sam -167h thanks @walt",
				"status * sam -193h thanks @mona",
				"status * sam -719h welcome @otto",
				"status * sam -745h hello @nell",
				"status * nell ~3s hi @sam",
				"dm sam nell -40d see you soon", "dm sam nell -41d are you there", "dm sam dora ~1s see you");
		// Timeline, mentions, friends and direct messages must all be stored before the screen
		// reads them.
		LoadAllData data = new LoadAllData(app);
		assertTrue(data.callUserTimeLineStatus());
		assertTrue(data.callUserMentionStatus());
		assertTrue(data.callAllGetFriendList());
		assertTrue(data.callDirectMessage());

		LessEngagedTabActivity screen = TestSupport.open(LessEngagedTabActivity.class);
		ListView day = tab(screen, 0, "Per day").getView().findViewById(R.id.opd_userListView);
		// Only Dora was mentioned within the day, so every other friend is listed.
		waitForNames(day, "Walt", "Mona", "Otto", "Nell");
		ListView week = tab(screen, 1, "Per week").getView().findViewById(R.id.opw_userListView);
		waitForNames(week, "Mona", "Otto", "Nell");
		View monthTab = tab(screen, 2, "Per month").getView();
		ListView month = monthTab.findViewById(R.id.opm_userListView);
		waitForNames(month, "Nell");

		// Two messages to Nell and one to Dora are stored before the unfollow.
		assertEquals(3, messages(null));
		tick(month, "Nell");
		monthTab.findViewById(R.id.opm_unfollowBtn).performClick();
		View nothing = monthTab.findViewById(R.id.opm_resultTV);
		// The empty-result text appears once the only listed friend is gone.
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertFalse(server.state().isFollowing(1, 205));
		// Otto was not ticked, so he stays followed.
		assertTrue(server.state().isFollowing(1, 204));
		// Unfollowing Nell also drops her stored messages; Dora's one remains.
		assertEquals(0, messages("reciepient_name='nell'"));
		assertEquals(1, messages(null));
	}

	/** Counts both ways: the friend mentioning Sam and Sam mentioning the friend. */
	@Test
	public void topFriendsRankByMentionsAndOpenTheFriendsTweets() throws Exception {
		// Mentions each way give Bob 3, Ada 2 and the other four 1 each.
		start("user 401 ada Ada", "user 402 bob Bob", "user 403 cy Cy", "user 404 di Di", "user 405 ed Ed",
				"user 406 flo Flo", "follow sam ada bob cy di ed flo",
				"status * bob ~1s @sam one", "status * sam ~2s ping @bob", "status * bob ~3s @sam two",
				"status * ada ~4s @sam hi", "status * sam ~5s ping @ada", "status * cy ~6s @sam",
				"status * di ~7s @sam", "status * ed ~8s @sam", "status * flo ~9s @sam");
		LoadAllData data = new LoadAllData(app);
		assertTrue(data.callUserTimeLineStatus());
		// Only timeline and mentions are loaded for this screen.
		assertTrue(data.callUserMentionStatus());

		TopTwitterFriendTabActivity screen = TestSupport.open(TopTwitterFriendTabActivity.class);
		ListView top5 = tab(screen, 0, "Top 5").getView().findViewById(R.id.tff_userListView);
		waitFor(() -> !names(top5).isEmpty());
		// Only the first two places are fixed; the four friends with one mention tie.
		assertEquals(Arrays.asList("Bob", "Ada"), names(top5).subList(0, 2));
		// Six friends have mentions, so Top 5 leaves one out.
		assertEquals(5, names(top5).size());

		// A row built by the adapter carries the click handler that opens the friend's tweets.
		top5.getAdapter().getView(0, null, top5).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserTweetActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(402L, open.getLongExtra("_user_id_key", 0));
		assertEquals("Bob", open.getStringExtra("_user_name_key"));
		assertEquals("bob", open.getStringExtra("_user_screen_name_key"));
		// The image extra is checked only for Bob's id, 402.
		assertTrue(open.getStringExtra("_user_image_key").contains("402"));

		ListView top10 = tab(screen, 1, "Top 10").getView().findViewById(R.id.ttf_userListView);
		// Top 10 holds all six friends, since fewer than ten have mentions.
		waitFor(() -> names(top10).size() == 6);
		assertEquals(Arrays.asList("Bob", "Ada"), names(top10).subList(0, 2));
	}

	@Test
	public void notTweetedListsFriendsSilentForTheBandAndUnfollowsThem() throws Exception {
		// As before, 239/265, 479/505 and 719/745 hours sit just inside and just outside the 10-,
		// 20- and 30-day bands.
		start("user 301 today Today", "user 302 in10 In10", "user 303 out10 Out10", "user 304 in20 In20",
				"user 305 out20 Out20", "user 306 in30 In30", "user 307 out30 Out30",
				"follow sam today in10 out10 in20 out20 in30 out30",
				"status * today ~1s hello", "status * in10 -239h a", "status * out10 -265h b",
				"status * in20 -479h c", "status * out20 -505h d", "status * in30 -719h e", "status * out30 -745h f");
		// Only the friend list is fetched; no timeline or mention calls run for this screen.
		assertTrue(new LoadAllData(app).callAllGetFriendList());

		NotTweetedTabActivity screen = TestSupport.open(NotTweetedTabActivity.class);
		ListView ten = tab(screen, 0, "10 days").getView().findViewById(R.id.nttd_userListView);
		// A friend silent for 20 or 30 days is also silent for 10, so each longer band is a subset
		// of the shorter ones.
		waitForNames(ten, "Out10", "In20", "Out20", "In30", "Out30");
		ListView twenty = tab(screen, 1, "20 days").getView().findViewById(R.id.nttwd_userListView);
		waitForNames(twenty, "Out20", "In30", "Out30");
		View thirtyTab = tab(screen, 2, "30 days").getView();
		ListView thirty = thirtyTab.findViewById(R.id.ntthd_userListView);
		waitForNames(thirty, "Out30");

		tick(thirty, "Out30");
		thirtyTab.findViewById(R.id.ntthd_unfollowBtn).performClick();
		View nothing = thirtyTab.findViewById(R.id.ntthd_resultTV);
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertFalse(server.state().isFollowing(1, 307));
		// In30 was not ticked and stays followed.
		assertTrue(server.state().isFollowing(1, 306));
	}

	/** Leaving a screen while its tabs still read many stored rows ends each load and its loader. */
	@Test
	public void screensLeftWhileTheyLoad() throws Exception {
		start();
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		// Adds friends F1..F300 with ids 1001..1300.
		db.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 300)"
				+ " INSERT INTO user_friend_table (_id, name) SELECT 1000 + i, 'F' || i FROM n");
		// Two hundred thousand old mention rows, with source ids 1000 + i % 300 spreading them
		// over ids 1000..1299, so each tab has a long query to run.
		db.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 200000)"
				+ " INSERT INTO user_mention_status_table (source_id, source_name, isUserMention, status_date)"
				+ " SELECT 1000 + i % 300, 'F', 0, '2000-01-01 00:00:00' FROM n");
		for (Class<? extends FragmentActivity> type : Arrays.asList(LessEngagedTabActivity.class,
				TopTwitterFriendTabActivity.class, NotTweetedTabActivity.class)) {
			ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();
			// Selecting the second and third tabs starts their loads too, before the screen is
			// torn down mid-load.
			tab(screen.get(), 1, "");
			tab(screen.get(), 2, "");
			screen.pause().stop().destroy();
		}
		// Every dialog shown during the loads must end up closed even though its screen is gone.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The task that asks Twitter which friends posted nothing since the cutoff (no screen runs it). */
	@Test
	public void notTweetedTaskFindsFriendsWithNoStatusSinceTheCutoff() throws Exception {
		// Quiet's last status, 265 = 10*24+25 hours back, is outside the band; Busy has just
		// posted.
		start("user 308 quiet Quiet", "user 309 busy Busy", "follow sam quiet busy",
				"status * quiet -265h old", "status * busy ~1s new");
		List<String> found = new ArrayList<String>();
		// Run directly on a bare Activity with a 10-day cutoff; either callback ends the wait.
		new GetUserWhoNotTweetApi(TestSupport.open(Activity.class), 10) {
			@Override
			public void onFailed(String message) {
				// A failure message lands in the same list, so it would fail the final assertion.
				found.add(message);
			}

			@Override
			public void onGetSpameUserList(ArrayList<User> list) {
				list.forEach(u -> found.add(u.getScreenName()));
			}
		}.execute("");
		waitFor(() -> !found.isEmpty());
		assertEquals(Arrays.asList("quiet"), found);
	}

	private void start(String... seed) throws Exception {
		// Sam is user 1 and the signed-in account; the test's own lines follow, joined by
		// newlines.
		server = TestSupport.startServer("user 1 sam Sam\naccount sam\n" + String.join("\n", seed));
		TestSupport.signIn(server, 1);
	}

	/** How many direct messages the app has stored (that match). */
	private int messages(String where) {
		// A null where counts every stored message.
		return new DirectMessageTable(new DatabaseHelper(app)).getAllData(where, null).getCount();
	}
}
