/*
 * Checks in the background whether a named Twitter user follows, or is followed by, the signed-in
 * account. If so, it adds that user to a given list and to the local favorite-member table. The
 * caller sets the list id and screen name with setUserName, then calls execute with at least one
 * argument. doInBackground builds a twitter4j client from the consumer constants and the stored
 * OAuth token and returns "1" or a message. onPostExecute dismisses the loader and calls onSuccess
 * with the fetched user or onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.LoadAllData;
import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.twitterapp.R;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.conf.ConfigurationBuilder;

/**
 * This class use to check user is following me or followed by me, and if so
 * adds the user to the list
 * 
 */

public abstract class CheckUserExistApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private SaveData objSaveData;
	private Dialog _dialog;
	private FavoriteMemberTable objMemberTable;
	private LoadAllData objLoadAllData;
	private CommonClass objCommonCass;
	private User userDetail;
	private String userName = "";
	private long userListId = 0;

	/**
	 * Instantiates a new CheckUserExistApi.
	 * 
	 * @param c
	 *            the context
	 */
	public CheckUserExistApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objLoadAllData = new LoadAllData(_context);
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(_context));
		objCommonCass = new CommonClass(_context);
	}

	/**
	 * Sets the user name.
	 * 
	 * @param listId
	 *            the list to add the user to
	 * @param uName
	 *            the new user name
	 */
	public void setUserName(long listId, String uName) {
		// Must be called before execute; otherwise the defaults, an empty name and list id 0, are
		// sent to Twitter as they are.
		userName = uName;
		userListId = listId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// args[0] is read, so execute needs at least one argument.
		Log.d(" Get all Text", "> " + args[0]);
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
			String uScreenName = objSaveData.get(USER_NAME_KEY);
			CommonClass.Log("User Screenname :" + uScreenName);
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			try {
				// The source is the signed-in screen name from SaveData and the target is
				// userName; either direction of following is enough to continue.
				Relationship relationship = twitter.showFriendship(uScreenName,
						userName);
				CommonClass.Log("My friends is "
						+ relationship.isSourceFollowingTarget()
						+ " My follower ::"
						+ relationship.isSourceFollowedByTarget());
				if (relationship.isSourceFollowingTarget()
						|| relationship.isSourceFollowedByTarget()) {
					userDetail = twitter.showUser(relationship
							.getTargetUserId());
					UserItem ut = new UserItem();
					ut.uid = userDetail.getId();
					ut.name = userDetail.getName();
					ut.screen_name = userDetail.getScreenName();
					ut.image_url = userDetail.getBiggerProfileImageURL();
					ut.friends = userDetail.getFriendsCount() + "";
					ut.followers = userDetail.getFollowersCount() + "";
					ut.favourite = userDetail.getFavouritesCount() + "";
					// Set to 1 when the target follows the signed-in user, else 0.
					ut.user_following_me = relationship.isSourceFollowedByTarget() ? 1
							: 0;
					CommonClass.Log(ut.uid + "user exist..... and name is :: "
							+ ut.screen_name);
					if (userDetail != null) {
						UserList ul = twitter.createUserListMember(userListId,
								ut.uid);
						if (ul != null) {
							CommonClass.Log("friends added... in list and data base..");
							// The local row is written only after Twitter returns the updated
							// list.
							objMemberTable.add(ut);
							status = "1";
						} else {
							status = "Please try again";
						}
					} else {
						status = "User not exist";
					}
				} else {
					status = "User can add only follower or following member";
				}
			} catch (TwitterException te) {
				te.printStackTrace();
				// Every TwitterException, whatever its cause, is reported as "User not exist".
				status = "User not exist";
				CommonClass.Log("Twitter Update Error" + te.getMessage());
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		if (status.equals("1")) {
			// userDetail is set before the success marker, so onSuccess receives the user fetched
			// in this run.
			onSuccess(userDetail);
		} else {
			onFailed(status);
		}
	}

	public abstract void onSuccess(User user);

	public abstract void onFailed(String msg);
}
