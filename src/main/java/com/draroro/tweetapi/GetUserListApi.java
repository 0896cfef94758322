/*
 * Builds a list of the signed-in user's friends whose screen-name hashtag appears in a given
 * number of tweets since the current date, and hands that list back on the UI thread. onPreExecute
 * shows a loader dialog, and doInBackground does all network work. For each friend on the first
 * page of the friends list, doInBackground runs one hashtag search and keeps the friend if the
 * count falls in the band chosen by action. The status string carries the outcome to
 * onPostExecute: "1" means success and sends userList to onGetFriendList, and any other text goes
 * to onFailed.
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

public abstract class GetUserListApi extends
AsyncTask<String, String, String> implements ConstantValue{
	private Context _context;
	/**
	 * Filled on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	private ArrayList<User> userList;
	private SaveData objSaveData;
	private Dialog _dialog;
	private CommonClass objCommonCass;
	/**
	 * Chooses the tweet-count band in the switch below; -1 matches no case.
	 */
	private int action=-1;
	public GetUserListApi(Context c,int _action) {
		_context=c;
		objSaveData=new SaveData(_context);
		userList=new ArrayList<User>();
		objCommonCass=new CommonClass(_context);
		action=_action;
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
		// execute must be given at least one string, because args[0] is read here even though it
		// is only logged.
		Log.d(" Get all Text", "> " + args[0]);

		// When offline, the localized message becomes the status and reaches onFailed unchanged.
		if (!objCommonCass.isInternetOn()) {
			status = _context.getString(R.string.progress_inter_net_is_not_working).toString();
		} else {

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true);
			cb.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			cb.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			// The access token and secret come from SaveData under these two keys, and are paired
			// with the app's consumer key and secret.
			String _token=objSaveData.get("oauth_token");
			String _secrete=objSaveData.get("oauth_token_secret");
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);
			twitter4j.TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();

			try {
				long userId=twitter.getId();
				// A cursor of -1 asks for the first page only, and no later page is requested, so
				// friends beyond it are never checked.
				long cursor=-1;
				CommonClass.Log("-----------//"+userId);
				PagableResponseList<User> resp=twitter.getFriendsList(userId,cursor);
				// Read once so that every friend's search uses the same since date.
				String _date=objCommonCass.getCurrentDate();
				for(User u:resp){

					Query query = new Query("#"+u.getScreenName());
					query.since(_date);
					// One search request per friend, so the run time and request count grow with
					// the size of the page.
					QueryResult result = twitter.search(query);
					List<twitter4j.Status> tweets = result.getTweets();
					int size=tweets.size();
					CommonClass.Log(u.getScreenName()+"---------"+tweets.size());

					// Pick friends by how many tweets carry their hashtag since today
					switch (action) {
					// Bands do not overlap: MORE_5 keeps 6 to 10 tweets, MORE_10 keeps 11 to 20,
					// MORE_20 keeps more than 20. Any other action adds nobody, so the result is "No member
					// available".
					case MORE_5:
						if(5<size&&size<=10){
							userList.add(u);
						}
						break;
					case MORE_10:
						if(10<size&&size<=20){
							userList.add(u);
						}						
						break;
					case MORE_20:
						if(size>20){
							userList.add(u);
						}
						break;

					default:
						break;
					}
				}
				if(userList.size()>0){
					status="1";
				}else{
					status="No member available";
				}
			} catch (Exception e) {
				e.printStackTrace();
				status="No member available";
				CommonClass.Log("Twitter Update Error"+e.getMessage());
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		// The dialog is dismissed before either callback runs, on both outcomes.
		_dialog.dismiss();
		if(status.equals("1")){
			onGetFriendList(userList);
		}else{
			onFailed(status);
		}
	}
	public abstract void onFailed(String message);
	public abstract void onGetFriendList(ArrayList<User> list);

}
