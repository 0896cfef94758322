/*
 * Downloads the members of one Twitter list and stores each as a UserItem row in the local
 * favorite-member table. Call setAllData with the list id before execute. doInBackground builds a
 * twitter4j client from the saved OAuth token pair, requests the members and copies each user's
 * id, names, bigger profile image URL and counts into the table. onPostExecute then dismisses the
 * dialog and reports only success or failure text, so callers read the members back from the
 * database.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FavoriteMemberTable;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

/***
 * 
 * @use This API is used to get members of give List Id
 */
public abstract class GetMemberInListApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;

	private FavoriteMemberTable objMemberTable;
	private CommonClass objCommonCass;

	/**
	 * Stays 0 unless setAllData runs before execute.
	 */
	private long listId = 0;

	public GetMemberInListApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(_context));
		objCommonCass = new CommonClass(_context);
	}

	public void setAllData(long lId) {
		listId = lId;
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

			PagableResponseList<User> mList = null;
			try {
				// Cursor -1 asks for the first page only, and no later cursor is followed, so
				// members beyond that page are neither fetched nor stored.
				mList = twitter.getUserListMembers(listId, -1L);

				for (User u : mList) {
					twitter.getSentDirectMessages();

					UserItem ut = new UserItem();
					ut.uid = u.getId();
					ut.name = u.getName();
					ut.screen_name = u.getScreenName();
					ut.image_url = u.getBiggerProfileImageURL();
					// Counts are stored as strings built by concatenation, so a friends count of
					// 42 becomes "42".
					ut.friends = "" + u.getFriendsCount();
					ut.followers = "" + u.getFollowersCount();
					ut.favourite = "" + u.getFavouritesCount();
					// Every member stored by this task gets user_following_me set to 1, whatever
					// the actual follow state.
					ut.user_following_me = 1;
					objMemberTable.add(ut);
				}

			} catch (TwitterException te) {
				te.printStackTrace();
				CommonClass.Log("Msg::" + te);
				mList = null;

			}

			// An empty list gives "1"; an exception inside the loop is a failure, though the
			// members before it stay stored.
			if (mList != null) {
				_message = "1";
			} else {
				_message = "Member is not available";
			}

		} catch (Exception e) {
			Log.d("Twitter Update Error", "" + e.getMessage());
			_message = "Member is not available";
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();

		if (result.equals("1")) {
			String _success = "success full";
			onGetMemberList(_success);
		} else {
			onFailed(result);
		}
	}

	public abstract void onGetMemberList(String result);

	public abstract void onFailed(String result);
}
