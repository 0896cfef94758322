/*
 * Drives the home timeline screen, its two fragments and the two tweet-posting screens against a
 * local Twitter API server built from SEED, signed in as user 1. Each test gets a fresh server and
 * stored sign-in from setUp and opens a screen through Robolectric. It then waits for a list
 * adapter or a toast that the app's background work produces, and checks both what the screen
 * shows and what the server state holds. The helpers post, hosted and texts hold the shared steps:
 * typing and tapping Tweet, attaching a fragment to a bare host, and reading status texts out of a
 * list.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draroro.common.UserStatus;
import com.draroro.tweet.AllTweet;
import com.draroro.tweet.AllTweetActivity;
import com.draroro.tweet.FavoriteTweet;
import com.draroro.tweet.TweetActivity;
import com.draroro.tweet.UpdateTweetActivity;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import twitterstub.TwitterApiServer;

/** The home timeline (AllTweetActivity, AllTweet, FavoriteTweet) and tweeting. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	// me follows ann, not bob; zed follows nobody and has posted nothing
	private static final String SEED = String.join("\n",
			"user 1 me Me Myself",
			"user 2 ann Ann Lee",
			"user 3 bob Bob Stone",
			"user 4 zed Zed Quiet",
			"account me",
			"follow me ann",
			"status *ann ann -30m Ann morning post",
			"status * bob -20m Bob post nobody follows",
			"status * me -10m My own post",
			"fav me *ann");

	/**
	 * Made anew for each test by setUp and stopped by tearDown, so one test's posts are not seen
	 * by the next.
	 */
	private TwitterApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(SEED);
		// User 1 is me in SEED, so the home timeline holds me's and ann's posts.
		TestSupport.signIn(server, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void allTweetActivityShowsTheHomeTimelineAndItsMenuPostsANewTweet() {
		AllTweetActivity timeline = TestSupport.open(AllTweetActivity.class);
		ListView list = timeline.findViewById(R.id.ta_allTweetListView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Newest first: my post at -10m comes before ann's at -30m, and bob's post is absent
		// because me does not follow bob.
		assertEquals(List.of("My own post", "Ann morning post"), texts(list));

		assertNotNull(timeline.getActionBar());
		Menu menu = new RoboMenu(timeline);
		assertTrue(timeline.onCreateOptionsMenu(menu));
		timeline.onOptionsItemSelected(menu.findItem(R.id.menu_createTweet));
		UpdateTweetActivity compose = TestSupport.follow(timeline, UpdateTweetActivity.class);
		// Tapping Tweet with an empty field only raises this toast; post then types real text.
		assertEquals("please enter your tweet", TestSupport.tapForToast(compose.findViewById(R.id.at_tweetBtn)));
		post(compose, "Hello from the timeline");
		// statusTexts lists newest first, so index 0 is the status just posted.
		assertEquals("Hello from the timeline", server.state().statusTexts(1).get(0));
	}

	@Test
	public void tweetActivityPostsTheTextAndKeepsItWhenTwitterRefusesADuplicate() {
		TweetActivity first = TestSupport.open(TweetActivity.class);
		assertEquals("please enter your tweet", TestSupport.tapForToast(first.findViewById(R.id.at_tweetBtn)));
		post(first, "Fresh news");
		assertEquals(List.of("Fresh news", "My own post"), server.state().statusTexts(1));

		// the same screen posts again, each post with a task of its own
		EditText field = first.findViewById(R.id.at_tweetEd);
		field.setText("Fresh news");
		// The server refuses the repeated text. The screen shows the server's message, keeps the
		// text in the field, and me still has two statuses.
		assertEquals("Status is a duplicate.", TestSupport.tapForToast(first.findViewById(R.id.at_tweetBtn)));
		assertEquals("Fresh news", field.getText().toString());
		assertEquals(2, server.state().statusTexts(1).size());
	}

	@Test
	public void aWifiOnlyDevicePostsAndAPostThatCannotReachTwitterIsReported() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network but a connected Wi-Fi network, and the post must still go out.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		TweetActivity screen = TestSupport.open(TweetActivity.class);
		post(screen, "From the tablet");
		assertEquals("From the tablet", server.state().statusTexts(1).get(0));

		// With the server stopped the post cannot connect: the screen shows the generic retry
		// toast and the typed text stays.
		server.stop();
		EditText field = screen.findViewById(R.id.at_tweetEd);
		field.setText("Lost in the air");
		assertEquals("Please try again.", TestSupport.tapForToast(screen.findViewById(R.id.at_tweetBtn)));
		assertEquals("Lost in the air", field.getText().toString());
	}

	@Test
	public void fragmentsShowTheHomeTimelineAndTheFavourites() {
		// Both fragments are hosted outside any app screen. The favourites list shows only ann's
		// morning post, because SEED's fav line favourites just the status tagged ann.
		ListView home = hosted(new AllTweet()).getView().findViewById(R.id.ta_allTweetListView);
		TestSupport.waitFor(() -> home.getAdapter() != null);
		assertEquals(List.of("My own post", "Ann morning post"), texts(home));

		ListView favourites = hosted(new FavoriteTweet()).getView().findViewById(R.id.tf_favTweetListView);
		TestSupport.waitFor(() -> favourites.getAdapter() != null);
		assertEquals(List.of("Ann morning post"), texts(favourites));
	}

	@Test
	public void anEmptyHomeTimelineIsReported() {
		// Overwrites the stored sign-in with zed, who follows nobody and has posted nothing, so
		// the timeline comes back empty.
		TestSupport.signIn(server, 4);
		hosted(new AllTweet());
		// The empty result is seen only as this toast, so the wait is on the toast text rather
		// than on an adapter.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No tweets available.", ShadowToast.getTextOfLatestToast());
	}

	/** Types the text, taps Tweet and waits for the screen to report the update and clear the field. */
	private static void post(Activity screen, String text) {
		EditText field = screen.findViewById(R.id.at_tweetEd);
		field.setText(text);
		// tapForToast returns only once the toast appears, so by the next line the screen has had
		// its chance to clear the field.
		assertEquals("Updated your status", TestSupport.tapForToast(screen.findViewById(R.id.at_tweetBtn)));
		assertEquals("", field.getText().toString());
	}

	/** Hosts the fragment in a plain support FragmentActivity, as no screen of the app does. */
	private static Fragment hosted(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its view exists when the caller looks up the
		// list.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertTrue(fragment.isAdded());
		return fragment;
	}

	private static List<String> texts(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Callers wait for a non-null adapter first, and each item must be a UserStatus for the
		// cast.
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((UserStatus) adapter.getItem(i)).status_text);
		}
		return texts;
	}
}
