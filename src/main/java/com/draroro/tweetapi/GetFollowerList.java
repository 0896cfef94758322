/*
 * Refreshes the stored follower list in the background through LoadAllData.callAllFollower, with a
 * loading dialog shown for the duration. A true return becomes "1" and then
 * onGetFollowerList("successfull"). A false return or any exception becomes "No member available",
 * which is passed to onFailed.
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
import com.draroro.database.UserFollowerTable;

/**
 * 
 * @use This Class use to get all follower list
 * 
 */
public abstract class GetFollowerList extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private Dialog _dialog;
	private SaveData objSaveData;
	private CommonClass objCommonCass;

	private UserFollowerTable objFollowerTable;
	private LoadAllData objAllData;

	public GetFollowerList(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objCommonCass = new CommonClass(_context);
		objFollowerTable = new UserFollowerTable(new DatabaseHelper(_context));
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
		try {

			// args is never read in this task, so execute may be called with no arguments;
			// fetching and saving are left to LoadAllData.
			if (objAllData.callAllFollower()) {
				_message = "1";
			} else {
				_message = "No member available";
			}
		} catch (Exception e) {
			e.printStackTrace();
			_message = "No member available";
			Log.d("Twitter Update Error", "" + e.getMessage());
		}
		return _message;
	}

	protected void onPostExecute(String result) {
		_dialog.dismiss();
		// Only the exact string "1" counts as success; every other result, including error text,
		// is routed to onFailed.
		if (result.equals("1")) {
			String _success = "successfull";
			onGetFollowerList(_success);
		} else {
			onFailed(result);
		}
	}

	public abstract void onGetFollowerList(String result);

	public abstract void onFailed(String result);

}
