/*
 * Fetches the timeline of the account set through setUserId and copies each tweet into
 * FriendsStatusTable while a loader dialog is shown. doInBackground builds a Twitter client from
 * the app keys and the stored OAuth token, fetches one timeline page for userId, stores it via
 * saveMemberStatus, and then reports "1" if the page was non-empty. onPostExecute dismisses the
 * dialog and calls onAllTweetList or onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.common.UserStatus;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.twitterapp.R;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public abstract class GetUsersAllTweetApi extends
AsyncTask<String, String, String> implements ConstantValue{
	private Context _context;
	private SaveData objSaveData;
	/**
	 * Stays 0 unless setUserId is called before execute, and doInBackground uses it as-is.
	 */
	private long userId=0;
	private Dialog _dialog;
	
	private CommonClass objCommonCass;
	public GetUsersAllTweetApi(Context c) {
		_context=c;
		objSaveData=new SaveData(_context);		
		objCommonCass=new CommonClass(_context);		
	}
	public void setUserId(long uId){
		userId=uId;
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

		try {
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
				// Calls the single-argument timeline request, so only the library's default first
				// page is fetched.
				ResponseList<twitter4j.Status> tweetList = twitter.getUserTimeline(userId);
				// Rows are stored before the status is decided, so tweets are saved even though
				// the status check comes after.
				saveMemberStatus(tweetList);
				if(tweetList.size()>0){
					status="1";
				}else{
					status="No tweets available.";
				}
			}
		}catch (TwitterException e) {
			e.printStackTrace();
			status="No tweets available.";
		}
		return status;
	}

	private void saveMemberStatus(ResponseList<twitter4j.Status> statusList){
		CommonClass.Log("============= save user status ==============");
		// A new table and helper are opened on each call.
		FriendsStatusTable objStatusTable=new FriendsStatusTable(new DatabaseHelper(_context));
		try{
			CommonClass.Log("Member Status Size ::"+statusList.size());
			UserStatus us;
			User user;
			for(twitter4j.Status u:statusList)
			{
				user=u.getUser();
				us=new UserStatus();
				us._id=u.getId();
				us.status_text=u.getText();
				us.source_id=user.getId();
				us.source_name=user.getName();
				us.source_screen_name=user.getScreenName();
				us.source_image=user.getBiggerProfileImageURL()+"";
				us.isFavourite=u.isFavorited()?1:0;
				us.isRetweetByMe=u.isRetweetedByMe()?1:0;
				String _date=objCommonCass.getDateInString(u.getCreatedAt());
				// The date string is stored as formatted, without the " 00:00:00" suffix that the
				// mention-table rows get.
				us.status_date=_date;
				objStatusTable.add(us);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		if(status.equals("1")){

			onAllTweetList("success full");
		}else{

			onFailed(status);
		}
	}
	public abstract void onFailed(String message);
	public abstract void onAllTweetList(String status);
}
