/*
 * Runs LoadAllData.callUserMentionStatus on a background thread while a loader dialog is shown,
 * and reports the outcome through the two abstract callbacks. A true result becomes status "1" and
 * triggers onAllTweetList("success full"). A false result, or any exception, becomes "No tweets
 * available." and goes to onFailed. saveMemberStatus turns a list of statuses into UserStatus rows
 * in UserMentionStatusTable, one row per status, keyed by the status author.
 */
package com.draroro.tweetapi;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.LoadAllData;
import com.draroro.common.SaveData;
import com.draroro.common.UserStatus;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserMentionStatusTable;
import com.draroro.twitterapp.R;

import twitter4j.ResponseList;
import twitter4j.User;

public abstract class GetUserMentionTweetApi extends
AsyncTask<String, String, String> implements ConstantValue{
	private Context _context;
	private SaveData objSaveData;
	private long userId=0;
	private Dialog _dialog;
	private UserMentionStatusTable objUserStatusTable;
	private CommonClass objCommonCass;
	private LoadAllData objLoadAllData;
	public GetUserMentionTweetApi(Context c) {
		_context=c;
		objSaveData=new SaveData(_context);
		objCommonCass=new CommonClass(_context);
		// The table opens its own DatabaseHelper on the context passed to the constructor.
		objUserStatusTable=new UserMentionStatusTable(new DatabaseHelper(_context));
		objLoadAllData=new LoadAllData(_context);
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
			// The connectivity check sits inside the try, so an exception from it is also reported
			// as "No tweets available.".
			if (!objCommonCass.isInternetOn()) {
				status = _context.getString(R.string.progress_inter_net_is_not_working).toString();
			} else {
				if(objLoadAllData.callUserMentionStatus()){
					status="1";
				}else{
					status="No tweets available.";
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
			status="No tweets available.";
		}
		return status;
	}

	/**
	 * Each status is stored with its author as the source, its favorite and retweeted-by-me flags
	 * as 1 or 0, and a date string with " 00:00:00" appended, so the time of day is not kept.
	 */
	private void saveMemberStatus(ResponseList<twitter4j.Status> statusList){
		CommonClass.Log("============= save user status ==============");
		try{
			CommonClass.Log("Member Status Size ::"+statusList.size());
			UserStatus us;
			User user;
			for(twitter4j.Status u:statusList)
			{
				user=u.getUser();

				us=new UserStatus();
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
