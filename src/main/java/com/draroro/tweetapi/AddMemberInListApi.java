/*
 * Adds a batch of chosen users to one Twitter list in the background and records each one in the
 * local favorite-member table. The caller passes the list id and users through
 * setselectedUserList, then calls execute. onPreExecute shows the loader, and doInBackground
 * builds a twitter4j client from the consumer constants and the stored OAuth token, returning "1"
 * or a message. onPostExecute dismisses the loader and routes to onSuccessAddUser or onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.LoadAllData;
import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.twitterapp.R;

import java.util.HashMap;
import java.util.Set;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.UserList;
import twitter4j.conf.ConfigurationBuilder;

public abstract class AddMemberInListApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private SaveData objSaveData;
	private Dialog _dialog;
	private FavoriteMemberTable objMemberTable;
	private LoadAllData objAllData;
	private CommonClass objCommonCass;
	private HashMap<String, UserItem> userList;
	private long listId = 0;

	public AddMemberInListApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		userList = new HashMap<String, UserItem>();
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(_context));
		objAllData = new LoadAllData(_context);
		objCommonCass = new CommonClass(_context);
	}

	/**
	 * Must be called before execute. The map is kept by reference, not copied, and clear() first
	 * empties the previously held map, so a map passed in an earlier call ends up empty.
	 */
	public void setselectedUserList(long lId, HashMap<String, UserItem> uList) {
		userList.clear();
		listId = lId;
		userList = uList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		String status;
		if (!objCommonCass.isInternetOn()) {
			status = _context
					.getString(R.string.progress_inter_net_is_not_working)
					.toString();
		} else {
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true).setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			cb.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			String _token = objSaveData.get("oauth_token");
			String _secrete = objSaveData.get("oauth_token_secret");
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			try {
				UserList ul = null;
				// A stored remaining-hit count of zero skips every Twitter call and returns the
				// time-exceeded message.
				if (objAllData.getRemainingApiHits() != 0) {
					Set<String> keys = userList.keySet();
					// Members are added one request at a time, and each is saved locally right
					// after. If a later request throws, the earlier members stay added both on
					// Twitter and in the table.
					for (String key : keys) {
						UserItem u = userList.get(key);
						CommonClass.Log("-----------" + key);
						ul = twitter.createUserListMember(listId, u.uid);
						CommonClass.Log("Total member added :: "
								+ ul.getMemberCount());
						objMemberTable.add(u);
					}
					// ul holds only the last response, so an empty map leaves it null: zero keys
					// gives "Please try again".
					if (ul != null) {
						status = "1";
					} else {
						status = "Please try again";
					}
				} else {
					status = _context
							.getString(R.string.message_hitting_time_exceed)
							.toString();
				}
			} catch (TwitterException te) {
				te.printStackTrace();
				status = te.getErrorMessage() != null ? te.getErrorMessage()
						: "Please try again";
				CommonClass.Log("Twitter Update Error" + te.getErrorMessage());
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		// "1" is the success marker from doInBackground; any other string is passed on as the
		// failure message.
		if (status.equals("1")) {
			onSuccessAddUser("Member added successfuly");
		} else {
			onFailed(status);
		}
	}

	public abstract void onSuccessAddUser(String msg);

	public abstract void onFailed(String msg);

}
