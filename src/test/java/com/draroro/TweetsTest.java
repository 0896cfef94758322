/*
 * Checks the screen that lists one user's tweets, and the dialog opened from one of its rows,
 * against a local Twitter API server seeded with three of ann's statuses and signed in as me.
 * openAnnsTweets opens the screen with the extras a caller supplies and waits for the list.
 * openDialog taps the newest row and takes the dialog that appears. The first test covers order,
 * reply with its character counter, and share. The second toggles favourite and retweet, checking
 * each toggle three ways: by the button's background resource, by the server's state and by the
 * flag column stored in FriendsStatusTable.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.common.SaveData;
import com.draroro.common.UserStatus;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.favoritelist.UserTweetActivity;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;
import twitterstub.TwitterApiServer;

/** A user's tweets (UserTweetActivity) and the tweet dialog (TweetAlert). */
@RunWith(RobolectricTestRunner.class)
public class TweetsTest {

	// ids made from the time, so the oldest status has the smallest id
	private static final String SEED = String.join("\n",
			"user 1 me Me Myself",
			"user 2 ann Ann Lee",
			"account me",
			"follow me ann",
			"status * ann -30m First talk notes",
			"status * ann -20m Second talk notes",
			"status *third ann -10m Third talk notes");

	private TwitterApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(SEED);
		TestSupport.signIn(server, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheUsersTweetsNewestFirstAndRepliesAndSharesFromTheDialog() throws Exception {
		UserTweetActivity screen = openAnnsTweets();
		ListView tweets = screen.findViewById(R.id.uta_userTweetListView);
		// Rows are newest first, the reverse of SEED order; row 0 is the status tagged third.
		assertEquals(3, tweets.getAdapter().getCount());
		assertEquals("Third talk notes", status(tweets, 0).status_text);
		assertEquals("Second talk notes", status(tweets, 1).status_text);
		assertEquals("First talk notes", status(tweets, 2).status_text);

		Dialog alert = openDialog(tweets);
		assertEquals("Third talk notes", ((TextView) alert.findViewById(R.id.at_userTweetTV)).getText().toString());
		alert.findViewById(R.id.at_replyBtn).performClick();
		View box = alert.findViewById(R.id.at_tweetLayout);
		EditText reply = alert.findViewById(R.id.at_updateTweetED);
		TextView counter = alert.findViewById(R.id.at_tweetSizeTV);
		View send = alert.findViewById(R.id.at_tweetBtn);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The reply box opens prefilled with the author's screen name and a space, five
		// characters, so the counter reads 140 - 5 = 135.
		assertEquals("@ann ", reply.getText().toString());
		assertEquals("135", counter.getText().toString());
		// 5 + 136 = 141 characters, one over the limit: the counter drops to -1 and Send is
		// hidden.
		reply.setText("@ann " + "x".repeat(136));
		assertEquals("-1", counter.getText().toString());
		assertEquals(View.INVISIBLE, send.getVisibility());
		reply.setText("@ann Great notes");
		// "@ann Great notes" is 16 characters, so 140 - 16 = 124 and Send shows again.
		assertEquals("124", counter.getText().toString());
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals("Updated your status", TestSupport.tapForToast(send));
		// A sent reply closes the reply box.
		assertEquals(View.INVISIBLE, box.getVisibility());
		long posted = server.state().findStatus("@ann Great notes");
		// Read back through a separate twitter4j client, the new status replies to the status
		// tagged third, the one the dialog shows.
		assertEquals(server.state().statusId("third"), twitter().showStatus(posted).getInReplyToStatusId());

		// Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the tweet's text.
		alert.findViewById(R.id.at_shareBtn).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Third talk notes", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteAndRetweetToggle() {
		long third = server.state().statusId("third");
		Dialog alert = openDialog(openAnnsTweets().findViewById(R.id.uta_userTweetListView));
		View favourite = alert.findViewById(R.id.at_favoriteBtn);
		View retweet = alert.findViewById(R.id.at_retweetBtn);
		// At the start me has neither favourited nor retweeted the status, and the buttons show
		// these backgrounds.
		assertEquals(R.drawable.bg_favourite_on, background(favourite));
		assertEquals(R.drawable.bg_retweet_normal, background(retweet));

		favourite.performClick();
		// The change completes after background work, so the wait is on the background. After it,
		// the server state and the stored flag column are checked: 1 when set, 0 when cleared.
		TestSupport.waitFor(() -> background(favourite) == R.drawable.bg_favourite_hover);
		assertTrue(server.state().isFavorited(1, third));
		assertEquals(1, storedFlag("isFavorite", third));
		favourite.performClick();
		TestSupport.waitFor(() -> background(favourite) == R.drawable.bg_favourite_on);
		assertFalse(server.state().isFavorited(1, third));
		assertEquals(0, storedFlag("isFavorite", third));

		retweet.performClick();
		TestSupport.waitFor(() -> background(retweet) == R.drawable.bg_retweet_hover);
		assertTrue(server.state().isRetweeted(1, third));
		assertEquals(1, storedFlag("isRetweetedByMe", third));
		retweet.performClick();
		TestSupport.waitFor(() -> background(retweet) == R.drawable.bg_retweet_normal);
		assertFalse(server.state().isRetweeted(1, third));
		assertEquals(0, storedFlag("isRetweetedByMe", third));
	}

	/** Opens ann's tweets with the extras the favourites list gives, and waits for the rows. */
	private static UserTweetActivity openAnnsTweets() {
		// Extras keyed as the screen reads them; user id 2 is ann in SEED.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTweetActivity.class)
				.putExtra("_user_id_key", 2L).putExtra("_user_name_key", "Ann Lee")
				.putExtra("_user_screen_name_key", "ann").putExtra("_user_image_key", "http://127.0.0.1/img/2_bigger.png");
		UserTweetActivity screen = Robolectric.buildActivity(UserTweetActivity.class, intent).setup().get();
		ListView tweets = screen.findViewById(R.id.uta_userTweetListView);
		TestSupport.waitFor(() -> tweets.getAdapter() != null);
		return screen;
	}

	/** Taps the newest row and returns the tweet dialog it opens. */
	private static Dialog openDialog(ListView tweets) {
		// Builds row 0's view and clicks it; its click opens the dialog, which ShadowDialog
		// reports as the latest.
		tweets.getAdapter().getView(0, null, tweets).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		return alert;
	}

	private static UserStatus status(ListView list, int position) {
		return (UserStatus) list.getAdapter().getItem(position);
	}

	private static int background(View button) {
		// The drawable resource id the background was created from, so callers compare ids rather
		// than drawables.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static int storedFlag(String column, long statusId) {
		Cursor c = new FriendsStatusTable(new DatabaseHelper(RuntimeEnvironment.getApplication()))
				.getAllData("_id = " + statusId, null);
		// Relies on the row for statusId already being stored; getInt on an empty cursor throws.
		c.moveToFirst();
		int flag = c.getInt(c.getColumnIndex(column));
		c.close();
		return flag;
	}

	/** A client of the replacement with the signed-in account's stored token. */
	private static twitter4j.Twitter twitter() {
		SaveData data = new SaveData(RuntimeEnvironment.getApplication());
		// Uses the access token pair that signIn stored, so its calls run as me.
		return new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey("key").setOAuthConsumerSecret("secret")
				.setOAuthAccessToken(data.get("oauth_token")).setOAuthAccessTokenSecret(data.get("oauth_token_secret"))
				.build()).getInstance();
	}
}
