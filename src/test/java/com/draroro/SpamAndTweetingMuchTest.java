/*
 * Tests the spam list and the tweeting-too-much tabs, which count each friend's statuses from
 * today in the friends' timelines that LoadAllData stores. setUp seeds a stub with six friends
 * posting 4, 5, 9, 10, 19 and 20 statuses today. It then signs in as sam directly and runs the
 * friends load before any screen opens, so the screens work only from stored data. Each test waits
 * for a list to show the expected names, then unfollows and checks the follow state on the stub.
 */
package com.draroro;

import static com.draroro.TestSupport.tab;
import static com.draroro.TestSupport.tick;
import static com.draroro.TestSupport.waitFor;
import static com.draroro.TestSupport.waitForNames;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draroro.common.LoadAllData;
import com.draroro.database.DatabaseHelper;
import com.draroro.spamaccount.SpamUserListActivity;
import com.draroro.tweetmuch.TweetMuchTabActivity;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitterstub.TwitterApiServer;

/**
 * Spam accounts (20 or more statuses today) and Tweeting too much (5-9, 10-19, 20 or
 * more today), counted from the friends' timelines the friends load stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SpamAndTweetingMuchTest {

	/**
	 * Started in setUp and stopped in tearDown.
	 */
	private TwitterApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each user id is 100 plus that user's count of statuses today, so 120 is twenty and 119
		// is nineteen in the follow checks.
		StringBuilder seed = new StringBuilder(String.join("\n",
				"user 1 sam Sam",
				"user 104 four Four",
				"user 105 five Five",
				"user 109 nine Nine",
				"user 110 ten Ten",
				"user 119 nineteen Nineteen",
				"user 120 twenty Twenty",
				"follow sam four five nine ten nineteen twenty",
				"account sam",
				// 30 hours ago is yesterday or before: not counted, so Four has 4 today
				"status * four -30h yesterday's news", ""));
		// Paired by index with who: four posts 4 today, twenty posts 20.
		int[] today = {4, 5, 9, 10, 19, 20};
		String[] who = {"four", "five", "nine", "ten", "nineteen", "twenty"};
		for (int f = 0; f < who.length; f++) {
			// The age in seconds is i*7+f. For five (f = 1) that gives 8, 15, 22, 29 and 36; since
			// f stays below 7, no two statuses share a time.
			for (int i = 1; i <= today[f]; i++) {
				// seconds apart earlier today, each at its own time
				seed.append("status * ").append(who[f]).append(" ~").append(i * 7 + f).append("s post ").append(i).append('\n');
			}
		}
		server = TestSupport.startServer(seed.toString());
		TestSupport.signIn(server, 1);
		// The load must succeed here, or every test below would read an empty friends table.
		assertTrue(new LoadAllData(RuntimeEnvironment.getApplication()).callAllGetFriendList());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void spamListsFriendsWithTwentyStatusesTodayAndUnfollowsThem() {
		SpamUserListActivity screen = TestSupport.open(SpamUserListActivity.class);
		ListView list = screen.findViewById(R.id.sal_spamUserListView);
		// Only Twenty reaches 20 today; Nineteen falls one short.
		waitForNames(list, "Twenty");
		assertEquals("1", ((TextView) screen.findViewById(R.id.sal_totalMemberTV)).getText().toString());

		screen.findViewById(R.id.sal_unfollowBtn).performClick();
		// With nothing ticked, the unfollow button only shows this toast.
		assertEquals("No follower is selected to unfollow", ShadowToast.getTextOfLatestToast());

		// The select-all box ticks every listed user, here just Twenty.
		screen.findViewById(R.id.sal_allunfollowCB).performClick();
		screen.findViewById(R.id.sal_unfollowBtn).performClick();
		View nothing = screen.findViewById(R.id.sal_resultTV);
		// The result text becomes visible once the unfollow leaves the list empty.
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("0", ((TextView) screen.findViewById(R.id.sal_totalMemberTV)).getText().toString());
		// Only id 120 was unfollowed on the stub; 119 is still followed.
		assertFalse(server.state().isFollowing(1, 120));
		assertTrue(server.state().isFollowing(1, 119));
	}

	@Test
	public void tweetingTooMuchTabsHoldTheirBandsAndUnfollowTheSelection() {
		TweetMuchTabActivity screen = TestSupport.open(TweetMuchTabActivity.class);
		TabHost tabHost = screen.findViewById(android.R.id.tabhost);
		// The background of the "5 per day" tab indicator, which switches colour with the tab's
		// state.
		Drawable indicator = shadowOf(shadowOf(tabHost).getSpecByTag("5 per day")).getIndicatorAsView().getBackground();
		// The selected and default states show different colours.
		assertNotEquals(colour(indicator, android.R.attr.state_selected), colour(indicator));
		ListView five = tab(screen, 0, "5 per day").getView().findViewById(R.id.fpd_userListView);
		// The 5-9 band holds Five and Nine; Four has only 4 today, because its status from 30
		// hours ago is not counted.
		waitForNames(five, "Five", "Nine");

		tick(five, "Five");
		screen.findViewById(R.id.fpd_unfollowBtn).performClick();
		// Once Five is unfollowed, only Nine remains in the band.
		waitForNames(five, "Nine");
		assertFalse(server.state().isFollowing(1, 105));
		assertTrue(server.state().isFollowing(1, 109));

		ListView ten = tab(screen, 1, "10 per day").getView().findViewById(R.id.tpd_userListView);
		// The 10-19 band holds Ten and Nineteen; Twenty belongs only to the last tab.
		waitForNames(ten, "Ten", "Nineteen");
		ListView twenty = tab(screen, 2, "20 per day").getView().findViewById(R.id.twpd_userListView);
		waitForNames(twenty, "Twenty");
	}

	/** Leaving the screen while its tabs still read many stored friends ends each load and its loader. */
	@Test
	public void tweetingTooMuchScreenLeftWhileItLoads() {
		// Adds 300 stored friends, _id 1001 to 1300 named F1 to F300 (i = 1 gives 1001 and F1), so
		// the tabs' reads are still running when the screen is left.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 300)"
				+ " INSERT INTO user_friend_table (_id, name) SELECT 1000 + i, 'F' || i FROM n");
		ActivityController<TweetMuchTabActivity> screen = Robolectric.buildActivity(TweetMuchTabActivity.class).setup();
		// Showing tabs 1 and 2 starts their loads as well.
		tab(screen.get(), 1, "10 per day");
		tab(screen.get(), 2, "20 per day");
		screen.pause().stop().destroy();
		// Passes once no dialog the screens showed is still showing, so each load's dialog was
		// closed after the screen was destroyed.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The colour a tab indicator's background shows in the given state. */
	private static int colour(Drawable background, int... state) {
		// setState makes the drawable pick the item matching the state; with no state given, the
		// default item is picked. The cast needs that item to be a plain colour.
		background.setState(state);
		return ((ColorDrawable) background.getCurrent()).getColor();
	}
}
