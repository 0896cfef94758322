/*
 * Refreshes the stored friends list in the background, leaving the download and storage to
 * LoadAllData, and reports the outcome through two abstract callbacks. onPreExecute shows the
 * loading dialog, doInBackground checks the remaining API hit count before calling
 * callAllGetFriendList, and onPostExecute dismisses the dialog. A result of "1" becomes
 * onGetFriendList("success"). The rate-limit text from resources, "No member available" or any
 * exception goes to onFailed instead.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.LoadAllData;
import com.draroro.common.SaveData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserFriendsTable;
import com.draroro.twitterapp.R;

import twitter4j.DirectMessage;
import twitter4j.ResponseList;

/**
 * 
 * @use This Class use to get all friends list
 * 
 */

public abstract class GetAllFriendsApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private CommonClass objCommonCass;

	private UserFriendsTable objFriendsTable;
	private LoadAllData objAllData;

	public GetAllFriendsApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objCommonCass = new CommonClass(_context);
		objFriendsTable = new UserFriendsTable(new DatabaseHelper(_context));
		objAllData = new LoadAllData(_context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	protected String doInBackground(String... args) {
		String _message = "";

		CommonClass.Log("========= get all friends list ============");
		try {
			// A remaining count of exactly 0 skips the network call and returns the localized
			// rate-limit message; any other value, negative included, goes ahead.
			if (objAllData.getRemainingApiHits() != 0) {

				// A false return from LoadAllData and a thrown exception both end as "No member
				// available", so the caller cannot tell them apart.
				if (objAllData.callAllGetFriendList()) {
					_message = "1";
				} else {
					_message = "No member available";
				}

			} else {
				_message = _context.getText(
						R.string.message_hitting_time_exceed).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			_message = "No member available";
			CommonClass.Log("Twitter Update Error" + e.getMessage());
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();
		if (result.equals("1")) {
			String _success = "success";
			onGetFriendList(_success);
		} else {
			onFailed(result);
		}
	}

	/**
	 * Counts the messages in the list that were sent by the given user.
	 */
	private int getSendMessages(ResponseList<DirectMessage> _msgList, long id) {
		int _count = 0;
		try {
			for (DirectMessage d : _msgList) {
				if (id == d.getSenderId()) {
					_count++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return _count;
	}

	private int getRecieveMessages(ResponseList<DirectMessage> _msgList,
			long id) {
		int _count = 0;
		try {
			for (DirectMessage d : _msgList) {
				if (id == d.getRecipientId()) {
					_count++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return _count;

	}

	public abstract void onGetFriendList(String message);

	public abstract void onFailed(String message);
}
