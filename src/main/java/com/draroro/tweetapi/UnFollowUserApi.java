/*
 * Unfollows every user in the map given to setselectedUserList, then drops each one from
 * UserFriendsTable once Twitter confirms it. doInBackground builds a Twitter client from the app
 * keys and the stored OAuth token, and issues one destroyFriendship call per entry. A local row is
 * deleted only if the returned user id matches the entry's uid. Finishing the loop gives status
 * "1" and onSuccessUnFollowUser. An exception gives "Sorry! Please try again..." through onFailed.
 * A loader dialog covers the whole run.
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
import com.draroro.database.UserFriendsTable;
import com.draroro.twitterapp.R;

import java.util.HashMap;
import java.util.Set;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public abstract class UnFollowUserApi extends AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private HashMap<String, UserItem> userList;
	private SaveData objSaveData;
	private Dialog _dialog;
	private UserFriendsTable objFriendsTable;
	private CommonClass objCommonCass;
	public UnFollowUserApi(Context c) {
		_context=c;
		objSaveData=new SaveData(_context);
		userList=new HashMap<String, UserItem>();
		objFriendsTable=new UserFriendsTable(new DatabaseHelper(_context));
		objCommonCass=new CommonClass(_context);
	}
	public void setselectedUserList(HashMap<String, UserItem> uList){
		// This clears the previous map, then keeps the caller's map by reference, so changes the
		// caller makes to it later are seen by the loop.
		userList.clear();
		userList=uList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog=objCommonCass.birdLoader();
		_dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		String status="";
		// execute must be called with at least one string, because args[0] is read here.
		Log.d(" Get all Text", "> " + args[0]);

		if (!objCommonCass.isInternetOn()) {
			status = _context.getString(R.string.progress_inter_net_is_not_working).toString();
		} else {

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true);
			cb.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			cb.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			String _token=objSaveData.get("oauth_token");
			String _secrete=objSaveData.get("oauth_token_secret");
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();


			try {

				Set<String> keys=userList.keySet();
				UserItem u;
				User user;
				// Keys serve only to look up entries, and the uid comes from each UserItem.
				for(String key:keys){
					u=userList.get(key);
					CommonClass.Log("User:: "+u.screen_name);
					// One unfollow request per selected user.
					user=twitter.destroyFriendship(u.uid);
					CommonClass.Log("destroy User :: "+u.uid);
					// The row is deleted only when the returned id matches; on a mismatch the row
					// stays and only a log line is written.
					if(u.uid==user.getId()){
						objFriendsTable.delete(u.uid);
					}else{
						CommonClass.Log("different user "+u.screen_name);
					}
				}


				// Reached once the loop has finished, including when some entries took the
				// mismatch branch.
				status="1";
			} catch (Exception e) {
				e.printStackTrace();
				status="Sorry! Please try again...";
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		if(status.equals("1")){
			onSuccessUnFollowUser("Deleted successfuly");
		}else{
			onFailed(status);
		}
	}
	public abstract void onFailed(String message);
	public abstract void onSuccessUnFollowUser(String message);
}
