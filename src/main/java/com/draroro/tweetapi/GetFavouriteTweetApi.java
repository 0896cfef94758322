/*
 * Loads the tweets the signed-in user has marked as favorites and passes them to the subclass.
 * doInBackground builds a twitter4j client from the saved OAuth token pair, gets the account's own
 * id and uses it to fetch the favorites into the favTweetList field, logging each one.
 * onPostExecute dismisses the loading dialog. It then calls onGetFavouriteTweetList with the list
 * when the result is "1", or onFailed with the message otherwise.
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
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/***
 * 
 * @use This Class use to get all favourite tweets from user account
 * 
 */

public abstract class GetFavouriteTweetApi extends
		AsyncTask<String, String, String> implements ConstantValue {

	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private ResponseList<twitter4j.Status> favTweetList;
	private CommonClass objCommonCass;

	public GetFavouriteTweetApi(Context c) {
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

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true).setOAuthConsumerKey("YOUR_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");

		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		try {

			// The favorites call takes a numeric user id, so the account's own id is taken from
			// the authenticated client first.
			long _id = twitter.getId();
			CommonClass.Log("-----------//" + _id);

			favTweetList = twitter.getFavorites(_id);
			CommonClass.Log("Status Count" + favTweetList.size() + " Feeds");
			for (int i = 0; i < favTweetList.size(); i++) {
				twitter4j.Status ed = favTweetList.get(i);
				CommonClass.Log((i + 1) + "//========" + ed.getUser()
						+ "========//" + ed.getText() + "\n\n");

			}
			// An empty list and any exception caught below both yield "No tweets available", so
			// onFailed gets the same text for either case.
			if (favTweetList != null) {
				if (favTweetList.size() > 0) {
					_message = "1";
				} else {
					_message = "No tweets available";
				}
			} else {
				_message = "No tweets available";
			}
		} catch (Exception e) {
			e.printStackTrace();
			_message = "No tweets available";
			Log.d("Twitter Update Error", "" + e.getMessage());

		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();

		if (result.equals("1")) {
			if (favTweetList.size() != 0) {
				onGetFavouriteTweetList(favTweetList);
			}
		} else {
			onFailed(result);
		}
	}

	public abstract void onGetFavouriteTweetList(ResponseList<twitter4j.Status> status);

	public abstract void onFailed(String message);

}
