/*
 * Runs LoadAllData.callUserList off the UI thread behind the loader dialog and reports the outcome
 * through onCreateList or onFailed. A true result becomes the "1" marker and then the "Succesful"
 * message. False or any exception becomes the same retry message.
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
import com.draroro.database.FavoriteMemberTable;
import com.draroro.database.UserListTable;
import com.draroro.twitterapp.R;

/**
 * This class use for create List
 * 
 */

public abstract class CreateListApi extends
		AsyncTask<String, String, String> implements ConstantValue {
	private Context _context;
	private SaveData objSaveData;
	private Dialog _dialog;
	private FavoriteMemberTable objMemberTable;
	private CommonClass objCommonCass;
	private LoadAllData objLoadAllData;
	private UserListTable objListTable;
	private String listName = "";

	/**
	 * Instantiates a new CreateListApi.
	 * 
	 * @param c
	 *            the context
	 */
	public CreateListApi(Context c) {
		_context = c;
		objSaveData = new SaveData(_context);
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(_context));
		objListTable = new UserListTable(new DatabaseHelper(_context));
		listName = _context.getString(R.string.favorite_list).toString();
		objCommonCass = new CommonClass(_context);
		objLoadAllData = new LoadAllData(_context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_dialog = objCommonCass.birdLoader();
		_dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// args[0] is read, so execute must be given at least one argument.
		Log.d(" Get all Text", "> " + args[0]);
		String status;
		// No connectivity check is made before callUserList; its boolean result alone decides
		// success.
		try {
			if (objLoadAllData.callUserList()) {
				status = "1";
			} else {
				status = "List is not created.please try again";
			}

		} catch (Exception e) {
			CommonClass.Log("Twitter Update Error" + e.getMessage());
			status = "List is not created.please try again";
		}

		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		_dialog.dismiss();
		// Both failure paths produce the same text, so onFailed cannot tell a false result from an
		// exception.
		if (status.equals("1")) {
			onCreateList("Succesful");
		} else {
			onFailed(status);
		}
	}

	public abstract void onCreateList(String msg);

	public abstract void onFailed(String msg);
}
