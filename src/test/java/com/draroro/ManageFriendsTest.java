/*
 * Each test seeds Sam following 21 friends, signs in as Sam and opens BulkFollowesActivity,
 * reading its list and member count through the fields openScreen fills. Friends reach the screen
 * only after LoadAllData stores the first friends/list page, and Load more fetches the next page.
 * Results are checked in the count label, on the server and in the local friends table.
 */
package com.draroro;

import static com.draroro.TestSupport.names;
import static com.draroro.TestSupport.tick;
import static com.draroro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.bulkfollow.BulkFollowesActivity;
import com.draroro.common.LoadAllData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserFriendsTable;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import twitterstub.TwitterApiServer;

/** Manage friends (BulkFollowesActivity), friends who don't follow back. */
@RunWith(RobolectricTestRunner.class)
public class ManageFriendsTest {

	private TwitterApiServer server;
	/**
	 * Set by openScreen; each test must call it before using screen, list or count.
	 */
	private BulkFollowesActivity screen;
	private ListView list;
	private TextView count;

	/**
	 * Sam (1) follows f01..f21 ("Friend 1".."Friend 21", ids 101..121): one friends/list page of
	 * 20 and one more. Only f01 follows back.
	 */
	@Before
	public void setUp() throws Exception {
		StringBuilder seed = new StringBuilder("user 1 sam Sam\naccount sam\n");
		StringBuilder follows = new StringBuilder("follow sam");
		for (int i = 1; i <= 21; i++) {
			// For i = 1 this gives user 101 f01 Friend 1; %02d pads the screen name to two digits.
			seed.append(String.format("user %d f%02d Friend %d%n", 100 + i, i, i));
			follows.append(String.format(" f%02d", i));
		}
		// All 21 follows go on one line, then f01 follows Sam back.
		seed.append(follows).append("\nfollow f01 sam\n");
		server = TestSupport.startServer(seed.toString());
		TestSupport.signIn(server, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsFriendsNotFollowingBackUnfollowsThemAndLoadsTheNextPage() {
		openScreen();
		View nothing = screen.findViewById(R.id.ba_resultTV);
		// Nothing is stored yet, so the empty text shows and the count is 0.
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("0", count.getText().toString());

		// the first page arrives as the sign-in and the background service load it; refresh shows it
		assertTrue(new LoadAllData(screen).callAllGetFriendList());
		screen.findViewById(R.id.ba_refreshImgBtn).performClick();
		// The page of 20 less f01, who follows back, leaves 19.
		waitFor(() -> "19".equals(count.getText().toString()));
		assertEquals("Friend 2", names(list).get(0));
		assertEquals("Friend 20", names(list).get(18));
		assertFalse(names(list).contains("Friend 1"));

		screen.findViewById(R.id.ba_unfollowBtn).performClick();
		// With nothing ticked the button only shows this toast.
		assertEquals("No member is selected to unfollow", ShadowToast.getTextOfLatestToast());

		tick(list, "Friend 2");
		screen.findViewById(R.id.ba_unfollowBtn).performClick();
		waitFor(() -> "18".equals(count.getText().toString()));
		assertFalse(names(list).contains("Friend 2"));
		assertFalse(server.state().isFollowing(1, 102));
		assertTrue(server.state().isFollowing(1, 103));
		// The unfollowed friend leaves the local table too.
		assertFalse(friends().isRecordExist(102));

		// Load more fetches the next page of friends/list, which starts where the first ended
		screen.findViewById(R.id.lml_loadMoreBtn).performClick();
		// 18 left plus Friend 21 from the next page makes 19.
		waitFor(() -> "19".equals(count.getText().toString()));
		assertEquals("Friend 21", names(list).get(18));

		// The select-all box ticks every listed friend.
		screen.findViewById(R.id.ba_allunfollowCB).performClick();
		screen.findViewById(R.id.ba_unfollowBtn).performClick();
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("0", count.getText().toString());
		// f01 was never listed, so it stays followed.
		assertTrue(server.state().isFollowing(1, 101));
		for (long id = 102; id <= 121; id++) {
			assertFalse("still follows " + id, server.state().isFollowing(1, id));
		}
		// Only f01's row is left in the local table.
		assertEquals(1, friends().recordCount(null));
	}

	@Test
	public void whenTwitterRefusesTheListStaysAsItIs() {
		// Loaded before the screen opens, so the screen shows 19 at once.
		assertTrue(new LoadAllData(RuntimeEnvironment.getApplication()).callAllGetFriendList());
		openScreen();
		waitFor(() -> "19".equals(count.getText().toString()));
		// With the limit at 0 the server refuses further calls.
		server.setRateLimit(0);

		tick(list, "Friend 5");
		screen.findViewById(R.id.ba_unfollowBtn).performClick();
		waitFor(() -> "Sorry! Please try again...".equals(ShadowToast.getTextOfLatestToast()));
		// A refused unfollow keeps the friend both on the server and in the local table.
		assertTrue(server.state().isFollowing(1, 105));
		assertTrue(friends().isRecordExist(105));

		// no API hits left: Load more says so and fetches nothing
		screen.findViewById(R.id.lml_loadMoreBtn).performClick();
		waitFor(() -> "Twitter request limit reached.".equals(ShadowToast.getTextOfLatestToast()));
		// Still the first page's 20 rows.
		assertEquals(20, friends().recordCount(null));
		assertEquals("19", count.getText().toString());
	}

	private void openScreen() {
		screen = TestSupport.open(BulkFollowesActivity.class);
		list = screen.findViewById(R.id.ba_unfollowListView);
		count = screen.findViewById(R.id.ba_totalMemberTV);
	}

	private static UserFriendsTable friends() {
		return new UserFriendsTable(new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}
}
