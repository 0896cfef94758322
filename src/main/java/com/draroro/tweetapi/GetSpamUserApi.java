/*
 * Finds friends of the signed-in user whose screen name, used as a hashtag, appears in at least
 * SPAM_USER_LIMIT search results from the current date on, and passes them to the subclass.
 * doInBackground first checks connectivity, then builds a twitter4j client from the saved OAuth
 * token pair, fetches the first page of the account's friends and runs one search per friend.
 * Matches gather in the userList field, which onPostExecute hands to onGetSpameUserList when the
 * result is "1".
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 
 * @use This class use to get spam users list: friends with at least 20
 *      tweets tagged with their screen name since the current date.
 * 
 */

public abstract class GetSpamUserApi extends
		AsyncTask<String, String, String> implements ConstantValue {

	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	/**
	 * Created empty in the constructor, appended to on the background thread and read in
	 * onPostExecute.
	 */
	private ArrayList<User> userList;

	private CommonClass objCommonCass;

	public GetSpamUserApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		userList = new ArrayList<User>();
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

		// Without a connection no request is made, and the localized no-internet text goes
		// straight to onFailed.
		if (objCommonCass.isInternetOn()) {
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
				long _id = twitter.getId();
				CommonClass.Log("-----------//" + _id);

				PagableResponseList<User> resp = twitter.getFriendsList(_id,
						-1L);

				String _date = objCommonCass.getCurrentDate();
				for (User u : resp) {
					// Each friend costs one search request, so a page of 20 friends means 20
					// searches on top of the id and friends calls.
					Query query = new Query("#" + u.getScreenName());
					// since limits results to tweets from the date returned by getCurrentDate
					// onward, so the count covers only that period.
					query.since(_date);
					QueryResult result = twitter.search(query);
					List<twitter4j.Status> statusList = result.getTweets();
					CommonClass.Log(u.getScreenName() + "----------------------"
							+ statusList.size());
					// Only the single page of search results returned is counted, so a friend is
					// flagged when that page alone holds at least SPAM_USER_LIMIT tweets.
					if (statusList.size() >= SPAM_USER_LIMIT) {
						userList.add(u);
					}
				}

				if (userList.size() > 0) {
					_message = "1";
				} else {
					_message = "No friends available.";
				}

			} catch (Exception e) {
				e.printStackTrace();
				_message = "No friends available.";
				CommonClass.Log("Twitter Update Error" + e.getMessage());
			}
		} else {
			_message = _context.getString(
					R.string.progress_inter_net_is_not_working).toString();
		}

		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();

		if (result.equals("1")) {
			onGetSpameUserList(userList);
		} else {
			onFailed(result);
		}
	}

	public abstract void onGetSpameUserList(ArrayList<User> _userList);

	public abstract void onFailed(String result);

}
