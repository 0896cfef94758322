/*
 * Loads the first 100 tweets of the signed-in user's home timeline and stores them in
 * UserMentionStatusTable while a loader dialog is shown. doInBackground builds a Twitter client
 * from the app keys and the stored OAuth token, fetches the page, and passes it to
 * saveMemberStatus before it decides the status. Tweets by other accounts are stored under their
 * author. Tweets by the signed-in user are stored once per contributor, with a user lookup for
 * each one. A non-empty page gives status "1" and onAllTweetList. Otherwise the message goes to
 * onFailed.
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
import com.draroro.database.UserMentionStatusTable;
import com.draroro.twitterapp.R;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public abstract class GetUserTimeLineStatusApi extends
AsyncTask<String, String, String> implements ConstantValue{
	private Context _context;
	private SaveData objSaveData;
	private long userId=0;
	private Dialog _dialog;
	private CommonClass objCommonCass;

	public GetUserTimeLineStatusApi(Context c) {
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

				// The signed-in user's id is what saveMemberStatus compares against to find the
				// user's own tweets.
				long user_Id=twitter.getId();
				// Paging(1, 100) asks for page 1 with up to 100 tweets, and only this page is
				// fetched.
				ResponseList<twitter4j.Status> homeTweetList = twitter.getHomeTimeline(new Paging(1, 100));
				saveMemberStatus(homeTweetList,user_Id,twitter);

				// Success depends on how many tweets were fetched, not on how many rows
				// saveMemberStatus managed to store.
				if(homeTweetList.size()>0){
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

	private void saveMemberStatus(ResponseList<twitter4j.Status> statusList,long userId,Twitter twitter){
		CommonClass.Log("============= save user status ==============");
		// A new table and helper are opened on each call.
		UserMentionStatusTable objUserStatusTable=new UserMentionStatusTable(new DatabaseHelper(_context));
		try{
			CommonClass.Log("Member Status Size ::"+statusList.size());
			UserStatus us;
			User user;
			for(twitter4j.Status u:statusList)
			{
				// One UserStatus is created per tweet and reused for every contributor row, with
				// each field set again before each add.
				us=new UserStatus();
				user=u.getUser();
				if(user.getId()==userId){
					// Own tweet: store one row per contributor instead of the author
					long [] id=u.getContributors();
					// A tweet of the user's own with an empty contributor array produces no row at
					// all.
					for(int i=0;i<id.length;i++){
						// One extra user lookup request per contributor.
						User mentionUser=twitter.showUser(id[i]);
						CommonClass.Log("-----------------: "+mentionUser.getScreenName());
						us._id=u.getId();
						us.status_text=u.getText();
						us.source_id=id[i];
						us.source_name=mentionUser.getName();
						us.source_screen_name=mentionUser.getScreenName();
						us.source_image=mentionUser.getBiggerProfileImageURL()+"";
						us.isFavourite=u.isFavorited()?1:0;
						us.isRetweetByMe=u.isRetweetedByMe()?1:0;
						String _date=objCommonCass.getDateInString(u.getCreatedAt());
						us.status_date=_date+" 00:00:00";
						objUserStatusTable.add(us);
					}
				}else{
					us._id=u.getId();
					us.status_text=u.getText();
					us.source_id=user.getId();
					us.source_name=user.getName();
					us.source_screen_name=user.getScreenName();
					us.source_image=user.getBiggerProfileImageURL()+"";
					us.isFavourite=u.isFavorited()?1:0;
					us.isRetweetByMe=u.isRetweetedByMe()?1:0;
					String _date=objCommonCass.getDateInString(u.getCreatedAt());
					us.status_date=_date+" 00:00:00";
					objUserStatusTable.add(us);
				}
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
