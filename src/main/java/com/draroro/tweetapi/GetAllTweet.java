/*
 * Fetches the signed-in user's home timeline in the background and hands the resulting status list
 * to the subclass. doInBackground builds a twitter4j client from the saved OAuth token and secret,
 * loads the home timeline into the allTweetList field and logs each status with its position.
 * onPostExecute, back on the UI thread, reads that same field and passes it to onAllTweetList. The
 * background result is "1" only when the list is non-empty; otherwise a message goes to onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 
 * @see This Class used to get all tweets from the user's home timeline.
 * 
 */

public abstract class GetAllTweet extends AsyncTask<String, String, String>
		implements ConstantValue {

	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private CommonClass objCommonCass;
	// arraylist for All tweets
	private ResponseList<twitter4j.Status> allTweetList;

	public GetAllTweet(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objCommonCass = new CommonClass(_context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	protected String doInBackground(String... args) {
		String _message = "";
		Log.d(" Get all Text", "> " + args[0]);
		try {

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true).setOAuthConsumerKey("YOUR_CONSUMER_KEY")
					.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");

			String _token = objSaveData.get("oauth_token");
			String _secrete = objSaveData
					.get("oauth_token_secret");

			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);

			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();

			try {

				allTweetList = twitter.getHomeTimeline();

				CommonClass.Log("Status Count" + allTweetList.size() + " Feeds");
				for (int i = 0; i < allTweetList.size(); i++) {
					twitter4j.Status ed = allTweetList.get(i);
					CommonClass.Log((i + 1) + "//========" + ed.getUser()
							+ "========//" + ed.getText() + "\n\n");

				}
			} catch (TwitterException te) {
				te.printStackTrace();
				_message = _message + te.getErrorMessage();
			}

			// An API error leaves the list null and an empty timeline has size 0; both end as "No
			// tweets available.", whatever text was gathered above.
			if (allTweetList != null && allTweetList.size() > 0) {
				_message = "1";
			} else {
				_message = "No tweets available.";
			}
		} catch (Exception e) {
			Log.d("Twitter Update Error", "" + e.getMessage());
			_message = "Please try again ";
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();

		if (result.equals("1")) {
			onAllTweetList(allTweetList);
		} else {
			onFailed(result);
		}
	}

	/**
	 * Called with the tweets of the home timeline.
	 */
	public abstract void onAllTweetList(ResponseList<twitter4j.Status> status);

	/**
	 * When failed to get all tweets from Server
	 */
	public abstract void onFailed(String message);
}
