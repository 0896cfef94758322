package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.twitterapp.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Class ChangeStatusApi work for TWEET action like retweet,favorite or
 * delete
 * 
 */
public abstract class ChangeStatusApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private SaveData objSaveData;
	private Dialog _dialog;
	private long statusId = 0;
	private twitter4j.Status twStatus;
	/**
	 * This is -1 until setStatusId is called. Any value other than FAVORITE or RETWEET makes no call and ends
	 * in the retry message.
	 */
	int action = -1;
	private boolean isCreate = false;
	private CommonClass objCommonCass;

	/**
	 * Instantiates a new changeStatusApi.
	 * 
	 * @param c
	 *            the context
	 */
	public ChangeStatusApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objCommonCass = new CommonClass(_context);
	}

	/**
	 * Sets the status id.
	 * 
	 * @param stId
	 *            the new status id
	 * @param _action
	 *            FAVORITE or RETWEET
	 * @param isMake
	 *            1 to undo the action, anything else to create it
	 */
	public void setStatusId(long stId, int _action, int isMake) {
		// isMake 1 selects the undo call (destroyFavorite, or destroyStatus on the user's retweet).
		// Every other value selects the create call.
		statusId = stId;
		action = _action;
		if (isMake == 1) {
			isCreate = false;
		} else {
			isCreate = true;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// args[0] is read here, so execute must be given at least one argument or the task throws
		// ArrayIndexOutOfBoundsException.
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
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			try {
				switch (action) {
				case FAVORITE:
					CommonClass.Log("favorite " + isCreate);
					if (isCreate) {
						twStatus = twitter.createFavorite(statusId);
					} else {
						twStatus = twitter.destroyFavorite(statusId);
					}
					break;
				case RETWEET:
					CommonClass.Log("Retweet " + isCreate);
					if (isCreate) {
						twStatus = twitter.retweetStatus(statusId);
					} else {
						// The undo destroys the user's own retweet, not the original status.
						twStatus = twitter.destroyStatus(twitter.showStatus(statusId).getCurrentUserRetweetId());
					}
					break;
				default:
					break;
				}
				// A non-null returned status is the only success signal. That same object is
				// handed to onSuccess.
				if (twStatus != null) {
					status = "1";
				} else {
					status = "please try again.";
				}
			} catch (TwitterException te) {
				te.printStackTrace();
				CommonClass.Log("Twitter Update Error" + te.getMessage());
				// The service error text is used when present; otherwise a generic retry message
				// is used.
				status = te.getErrorMessage() != null ? te.getErrorMessage()
						: "please try again.";
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		// "1" marks success. Any other string is the message passed to onFailed.
		if (status.equals("1")) {
			onSuccess(twStatus);
		} else {
			onFailed(status);
		}
	}

	// call back for succesful status
	public abstract void onSuccess(twitter4j.Status twStatus);

	// call back for any failed
	public abstract void onFailed(String msg);
}
