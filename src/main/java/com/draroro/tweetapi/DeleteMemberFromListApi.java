/*
 * Removes one user from one Twitter list on a background thread and, on success, deletes that
 * user's row from the local favorite-member table. The caller sets the list and user ids with
 * setselectedUserList, then calls execute with at least one string argument. onPreExecute shows a
 * loading dialog, doInBackground builds an OAuth client from the saved token pair and calls the
 * list API, and onPostExecute dismisses the dialog and calls one of the two abstract callbacks.
 * The string "1" is the success marker passed from the background step to the UI step; any other
 * value is error text for onFailed.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FavoriteMemberTable;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.UserList;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 
 * @see This Class delete single user from the given list.
 */
public abstract class DeleteMemberFromListApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private FavoriteMemberTable objMemberTable;
	private CommonClass objCommonCass;
	/**
	 * Both ids stay 0 unless setselectedUserList runs before execute.
	 */
	private long listId = 0;
	private long userId = 0L;

	public DeleteMemberFromListApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(_context));
		objCommonCass = new CommonClass(_context);
	}

	// set list id and user id for delete one user in that list.
	public void setselectedUserList(long lId, long uId) {
		listId = lId;
		userId = uId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	protected String doInBackground(String... args) {
		String _message = "";
		// args[0] is read only for this log line, but an empty argument list throws here before
		// any request is made.
		Log.d(" Get all Text", "> " + args[0]);

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true).setOAuthConsumerKey("YOUR_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");

		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		try {
			// The local row is removed only after the server returns the updated list, so an API
			// or network failure leaves the database unchanged.
			UserList ul = twitter.destroyUserListMember(listId, userId);
			if (ul != null) {
				_message = "1";
				objMemberTable.delete(userId);
			} else {
				_message = "Member is not deleted from this list, please try again ";
			}

		} catch (TwitterException e) {
			e.printStackTrace();
			_message = "Member is not deleted from this list, please try again ";
			CommonClass.Log("Twitter Update Error" + e.getMessage());
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();

		if (result.equals("1")) {
			String _message = "Deleted successfully";
			onSuccessAddUser(_message);
		} else {
			onFailed(result);
		}
	}

	public abstract void onSuccessAddUser(String result);

	public abstract void onFailed(String result);
}
