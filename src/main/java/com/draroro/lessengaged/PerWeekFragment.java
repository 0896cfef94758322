/*
 * Lists the stored friends who have no recent non-mention status and lets the user unfollow a
 * chosen subset. A friend is excluded when user_mention_status_table has a row for them with
 * isUserMention 0 dated on or after midnight of the day getPreviousDate(7) returns. startLoadValue
 * shows the loader and runs getValueFromDataBase on a new thread. That method reads the rows,
 * hands the list to the UI thread and dismisses the loader. The unfollow button sends the
 * adapter's selection to UnFollowUserApi; on success deleteUserFromDataBase removes direct message
 * rows for those users and reloads.
 */
package com.draroro.lessengaged;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.FriendUserAdapter;
import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.GetSendDirectMessageApi;
import com.draroro.tweetapi.UnFollowUserApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PerWeekFragment extends Fragment {
	
	private ListView userListView;
	private CheckBox allUnfollowCheckBox;
	private TextView resultTV;
	private Button unfollowBtn;
	private CommonClass objCommonCass;
	
	/**
	 * Loader from birdLoader, shown at the start of each load and dismissed at its end.
	 */
	private Dialog _dialog;
	/**
	 * Rebuilt on every non-empty load, so a reload discards any selection made by hand; null after
	 * an empty load.
	 */
	private FriendUserAdapter objAdapter;
	private UserFriendsTable objUserFriendsTable;
	private DirectMessageTable objDirectMessageTable;

	private ImageButton refreshImgBtn;

	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	   
	        View view = inflater.inflate(R.layout.once_per_week, container, false);
	        
	        // Each table gets its own DatabaseHelper built from the host activity.
	        objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(getActivity()));
			objDirectMessageTable = new DirectMessageTable(new DatabaseHelper(getActivity()));
			objCommonCass = new CommonClass(getActivity());
			_dialog =  objCommonCass.birdLoader();
			
			
	        userListView = (ListView)view.findViewById(R.id.opw_userListView);
			resultTV = (TextView)view.findViewById(R.id.opw_resultTV);
			unfollowBtn = (Button)view.findViewById(R.id.opw_unfollowBtn);
			allUnfollowCheckBox = (CheckBox)view.findViewById(R.id.opw_allunfollowCB);
			refreshImgBtn = (ImageButton)view.findViewById(R.id.opw_refreshImgBtn);
			
			refreshImgBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startLoadValue();
					
				}
			});
	        
			// Unless the last load found users, objAdapter is null, so toggling select-all only
			// logs.
			allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					CommonClass.Log("////////////// now");
					if(objAdapter != null){
						objAdapter.selectAllUserForUnfollow(isChecked);
					}else{
						CommonClass.Log("its not working now");
					}
					
				}
			});
			
			unfollowBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(objAdapter != null){
						// The same map object goes to unFollowUser and, after success, to
						// deleteUserFromDataBase, so the rows deleted match the users sent.
						final HashMap<String, UserItem> selectedUserList = objAdapter.getUserForUnfollow();
						CommonClass.Log("Total size: " + selectedUserList.size());
						
						// An empty selection shows a toast and makes no API call.
						if(selectedUserList.size() > 0){
							
							//call api to unfollow user
							unFollowUser(selectedUserList);
							
							
						}else{
							objCommonCass.showToast("No member is selected to unfollow");
						}
					}else{
						objCommonCass.showToast("There is no member to select.");
					}
				}
			});
			
			// The first load runs as soon as the view is built, so the loader shows on first
			// display.
			startLoadValue();   
			return view;
	    }
	
	/**
	 * The loader is shown on the calling thread, then the query runs on a new thread so the
	 * database read stays off the UI thread. Refresh, onCreateView and deleteUserFromDataBase all
	 * call this, and each call starts its own thread.
	 */
	private void startLoadValue(){
		_dialog.show();
		new Thread(){
			public void run(){
				getValueFromDataBase();
			}
		}.start();
	}

	private void callApiForGetDirectMsg(){
		GetSendDirectMessageApi obj = new GetSendDirectMessageApi(getActivity()) {
			
			@Override
			public void onGetFriendList(String msg) {
				
				getValueFromDataBase();
				
				
			}
			
			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
				
			}
		};
		obj.execute("");
	}
	
	private void getValueFromDataBase(){
		
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		
		// Worked case: a friend with one isUserMention 0 row dated after that midnight is left
		// out. A friend whose recent rows all have another isUserMention value, or whose rows are
		// all older, is listed.
		String whereClause = "_id not in ( select source_id from user_mention_status_table where  isUserMention= 0 and " +
				"Datetime(status_date) >= " +
				"Datetime('"+objCommonCass.getPreviousDate(7) + " 00:00:00'))";
		
		Cursor cursor = objUserFriendsTable.getAllData(whereClause, null); 
		
		// moveToFirst is false on an empty cursor, so the loop is skipped and the empty-result
		// view is shown.
		if(cursor != null && cursor.moveToFirst()){
			do{
				
				UserItem userItem = new UserItem();
				// _id is read as text and parsed; a non-numeric value throws NumberFormatException
				// and ends this load.
				userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
				userItem.name = cursor.getString(cursor.getColumnIndex("name"));
				userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
				userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
				userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));

				CommonClass.Log("User following me back: " + userItem.user_following_me);
				
				userList.add(userItem);
			}while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		
		// Views are changed only on the UI thread. When no rows are found, objAdapter is dropped
		// with its selection.
		final Activity activity = getActivity();
		// A detached fragment has no activity, so the views are left as they were.
		if(activity != null) activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(userList.size() > 0){
					objAdapter = new FriendUserAdapter(activity,userList);
					userListView.setAdapter(objAdapter);
					
					userListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					
					objCommonCass.showFeedBackMessage();
				}else{
					objAdapter = null;
					userListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}
				// If the box was checked, unchecking it fires its listener, which calls
				// selectAllUserForUnfollow(false) on the new adapter.
				allUnfollowCheckBox.setChecked(false);
			}
		});
		
		_dialog.dismiss();
		
	}
	
	/**
	 * The map is captured by the callback and also handed to the API object, which unfollows those
	 * users.
	 */
	private void unFollowUser(final HashMap<String, UserItem> selectedUserList){
		UnFollowUserApi  objUnFollowUser = new UnFollowUserApi(getActivity()) {
			
			@Override
			public void onSuccessUnFollowUser(String unFollowUserList) {
				
				deleteUserFromDataBase(selectedUserList);
				
			}
			
			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
				
			}
		};
		
		objUnFollowUser.setselectedUserList(selectedUserList);
		objUnFollowUser.execute("");
		
	}
	
	/**
	 * Makes one deleteRecord call per selected user, matching reciepient_name to the user's
	 * screen_name. For example, two selected users give two deletes and then one reload.
	 */
	private void deleteUserFromDataBase(HashMap<String, UserItem> userList){
		
		Iterable<String> keys  = userList.keySet();
		for (String key : keys) {
		  //get row from hash map
			UserItem u = userList.get(key);
			
			CommonClass.Log("Delete Record :: " + u.screen_name);
			objDirectMessageTable.deleteRecord("reciepient_name='" + u.screen_name + "'");
		}
		
		// The reload rebuilds the adapter and unchecks select-all.
		startLoadValue();
	}

}
