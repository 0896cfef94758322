/*
 * Refreshes direct messages in the background through LoadAllData.callDirectMessage, with the
 * shared loading dialog shown around the call. doInBackground returns "1" on a true result and "No
 * member available" on false or on any exception. onPostExecute dismisses the dialog and calls
 * onGetFriendList("successfull") or onFailed with that text.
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
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;

public abstract class GetSendDirectMessageApi extends
		AsyncTask<String, String, String> implements ConstantValue {

	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private CommonClass objCommonCass;

	private DirectMessageTable objDirectMessageTable;
	private LoadAllData objLoadAllData;

	public GetSendDirectMessageApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objCommonCass = new CommonClass(_context);
		objDirectMessageTable = new DirectMessageTable(
				new DatabaseHelper(_context));
		objLoadAllData = new LoadAllData(_context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	protected String doInBackground(String... args) {
		String _message = "";
		// Reading args[0] for the log means execute needs at least one argument, or this throws
		// before the load starts.
		Log.d(" Get all Text", "> " + args[0]);

		try {
			if (objLoadAllData.callDirectMessage()) {
				_message = "1";
			} else {
				_message = "No member available";
			}
		} catch (Exception e) {
			e.printStackTrace();
			_message = "No member available";
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();
		// Only "1" counts as success; the fixed failure text is what onFailed receives in both the
		// false and the exception case.
		if (result.equals("1")) {
			String _success = "successfull";
			onGetFriendList(_success);
		} else {
			onFailed(result);
		}
	}

	public abstract void onGetFriendList(String result);

	public abstract void onFailed(String result);
}
