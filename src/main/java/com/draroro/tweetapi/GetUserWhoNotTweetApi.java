/*
 * Finds the signed-in user's friends who have posted no tweets within the last beforeDay days.
 * doInBackground reads the first page of friends. For each friend it requests the user timeline
 * with a since-id from getBeforeDate, and collects the friends whose result is empty. A loader
 * dialog covers the run. A non-empty list gives status "1" and onGetSpameUserList. Otherwise
 * onFailed receives either "No friends available." or the offline message.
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
import java.util.Calendar;
import java.util.Date;

import twitter4j.PagableResponseList;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public abstract class GetUserWhoNotTweetApi extends
AsyncTask<String, String, String> implements ConstantValue{
	private Context _context;
	private ArrayList<User> userList;
	private SaveData objSaveData;
	private Dialog _dialog;
	private CommonClass objCommonCass;
	/**
	 * Number of days to look back; getBeforeDate turns it into the since-id.
	 */
	private int beforeDay=0;
	
	public GetUserWhoNotTweetApi(Context c,int _beforeDay) {
		_context=c;
		objSaveData=new SaveData(_context);
		userList=new ArrayList<User>();
		objCommonCass=new CommonClass(_context);
		beforeDay=_beforeDay;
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
			twitter4j.TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			
			try {
				long userId=twitter.getId();
				// -1 requests only the first page of friends, and later pages are not followed.
				long cursor=-1;
				CommonClass.Log("-----------//"+userId);
				PagableResponseList<User> resp=twitter.getFriendsList(userId,cursor);
				ResponseList<twitter4j.Status> tweets;
				for(User u:resp){
					// getBeforeDate runs again for each friend, so the since-id moves forward
					// slightly during a long loop. Each friend costs one timeline request.
					tweets=twitter.getUserTimeline(u.getScreenName(),new Paging(getBeforeDate()));
					CommonClass.Log(u.getScreenName()+"----------------------"+tweets.size());
					// Zero tweets newer than the since-id means the friend has been silent for the
					// whole window.
					if(tweets.size()==0)
					{
						userList.add(u);
					}
				}
				if(userList.size()>0){
					status="1";
				}else{
					status="No friends available.";
				}
			} catch (Exception e) {
				e.printStackTrace();
				status="No friends available.";
				CommonClass.Log("Twitter Update Error"+e.getMessage());
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		if(status.equals("1")){
			onGetSpameUserList(userList);
		}else{
			onFailed(status);
		}
	}
	public abstract void onFailed(String message);
	public abstract void onGetSpameUserList(ArrayList<User> list);
	/**
	 * Current time moved back beforeDay days, as the lowest status id Twitter gives at that time
	 * (ids carry their creation time in milliseconds since 1288834974657, shifted left 22 bits), so
	 * it works as since-id. For example, beforeDay 7 on the 10th gives the 3rd at the same clock
	 * time. A negative value moves forward, and the formatted string is only logged.
	 */
	private long getBeforeDate(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, beforeDay*-1);
		// Calendar months start at 0, hence the +1, and neither month nor day is zero-padded.
		String beforeDate=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH);
		CommonClass.Log("Before date :"+beforeDate);
		// The shifted value stays positive only while the millisecond difference is below 2^41,
		// which is roughly 69 years past that base time.
		return (cal.getTimeInMillis() - 1288834974657L) << 22;
	}
}
