/*
 * Posts a tweet or a reply on a background task through twitter4j, showing a loader dialog
 * meanwhile and passing the outcome to a subclass. Callers must call updateTweet before execute so
 * that the action, text and target id are set. doInBackground checks connectivity, builds a client
 * from the saved OAuth token and secret, and returns "1" on success or an error message otherwise.
 * onPostExecute dismisses the dialog and sends "1" to onUpdate and every other result to onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.twitterapp.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public abstract class UpdateTwitterStatus extends AsyncTask<String, String, String> implements ConstantValue {
    /**
     * Target of a reply. Only the REPLY branch reads it, and the value 0 stays until updateTweet
     * sets it.
     */
    private long statusId = 0;
    private String updateStatus = "";
    private CommonClass objCommonCass;
    private Dialog _dialog;
    private SaveData objSaveData;
    private Context _context;
    /**
     * -1 matches neither case in doInBackground until updateTweet sets the action.
     */
    private int action = -1;


    public UpdateTwitterStatus(Context c) {
        _context = c;
        objSaveData = new SaveData(_context);
        objCommonCass = new CommonClass(_context);
    }

    /**
     * REPLY replies to status stId with msg. UPDATE_STATUS posts msg as a new status and ignores
     * stId.
     */
    public void updateTweet(String msg, long stId, int _action) {
        statusId = stId;
        updateStatus = msg;
        action = _action;
    }


    /*
    * onPreExecute(): to show dialog
    * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created and shown on the UI thread before the work starts. onPostExecute
        // dismisses this same instance.
        _dialog = objCommonCass.birdLoader();
        _dialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        String status = "";
        try {
            // When offline, the localized message is returned without building a client. It is not
            // "1", so it reaches onFailed.
            if (!objCommonCass.isInternetOn()) {
                status = _context.getString(R.string.progress_inter_net_is_not_working).toString();
                return status;
            }
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey("YOUR_CONSUMER_KEY");
            builder.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
            // The token and secret are read from SaveData under these two keys and paired into the
            // AccessToken that authorizes the client.
            String _token = objSaveData.get("oauth_token");
            String _secrete = objSaveData.get("oauth_token_secret");
            AccessToken accessToken = new AccessToken(_token, _secrete);
            Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
            twitter4j.Status response = null;
            switch (action) {
                case REPLY: // reply to a tweet
                    objCommonCass.Log(statusId + "Update Message :: " + updateStatus);
                    StatusUpdate stat = new StatusUpdate(updateStatus);
                    // Setting the in-reply-to id makes the new status a reply to statusId, not a
                    // standalone post.
                    stat.setInReplyToStatusId(statusId);
                    response = twitter.updateStatus(stat);
                    objCommonCass.Log("reply Status > " + response.getText());
                    break;

                case UPDATE_STATUS: // post a new status
                    response = twitter.updateStatus(updateStatus);
                    objCommonCass.Log("Status > " + response.getText());
                    break;
            }

            // "1" is the success marker that onPostExecute tests for. response stays null for any
            // action other than REPLY or UPDATE_STATUS.
            status = (response != null) ? "1" : "Please try again.";

        } catch (TwitterException te) {
            objCommonCass.Log("Twitter Update Error" + te.getMessage());
            // A network failure carries no service error message.
            status = (te.getErrorMessage() != null) ? te.getErrorMessage() : "Please try again.";

        }
        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        _dialog.dismiss();
        // Only the exact string "1" counts as success. onUpdate then gets a fixed message, not the
        // result of doInBackground.
        if (status.equals("1"))
            onUpdate("Updated your status");
        else
            onFailed(status);
    }

    /**
     * Both callbacks are called from onPostExecute, so they run on the UI thread after the dialog
     * is dismissed.
     */
    public abstract void onUpdate(String status);


    public abstract void onFailed(String status);

}
