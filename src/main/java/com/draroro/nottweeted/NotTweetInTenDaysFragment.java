/*
 * Lists each stored friend who has no FriendsStatusTable row dated after midnight of the day
 * getPreviousDate(LIMIT_10) returns, and lets the user unfollow a chosen subset. startLoadValue
 * shows the loader and runs getValueFromDataBase on a new thread. That method walks every friend,
 * runs one status query per friend, posts the result to the UI thread and dismisses the loader.
 * The unfollow button sends the adapter's selection to UnFollowUserApi, and success starts a
 * reload. objAdapter holds the current list and its selection; both the select-all box and the
 * unfollow button check it for null.
 */
package com.draroro.nottweeted;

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
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.GetAllFriendsApi;
import com.draroro.tweetapi.UnFollowUserApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotTweetInTenDaysFragment extends Fragment {
	
	private ListView userListView;
	private CheckBox allUnfollowCheckBox;
	private TextView resultTV;
	private Button unfollowBtn;
	private CommonClass objCommonCass;
	
	private Dialog _dialog;
	/**
	 * Replaced on every non-empty load and set to null after an empty one.
	 */
	private FriendUserAdapter objAdapter;
	private UserFriendsTable objUserFriendsTable;
	private FriendsStatusTable objUserStatusTable;

	private ImageButton refreshImgBtn;

	/**
	 * Day count passed to getPreviousDate; it sets how far back a status still counts as recent.
	 */
	private int LIMIT_10 = 10;
	
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 	
		 	View view = inflater.inflate(R.layout.not_tweet_in_ten_days, container, false);
		 	objCommonCass = new CommonClass(getActivity());
	        
			// Each table gets its own DatabaseHelper built from the host activity.
			objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(getActivity()));
			objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(getActivity()));
			
			_dialog =  objCommonCass.birdLoader();
			
			
			userListView = (ListView)view.findViewById(R.id.nttd_userListView);
			resultTV = (TextView)view.findViewById(R.id.nttd_resultTV);
			unfollowBtn = (Button)view.findViewById(R.id.nttd_unfollowBtn);
			allUnfollowCheckBox = (CheckBox)view.findViewById(R.id.nttd_allunfollowCB);
			refreshImgBtn = (ImageButton)view.findViewById(R.id.nttf_refreshImgBtn);
			
			refreshImgBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startLoadValue();
					
				}
			});
			
	        
			// With an adapter present, the box selects or clears every row of the current list at
			// once.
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
			
			// The first load runs as soon as the view is built.
			startLoadValue();
	        return view; 
	    }
	
	/**
	 * The loader is shown on the calling thread and the query runs on a new thread; refresh,
	 * onCreateView and a successful unfollow all start here.
	 */
	private void startLoadValue(){
		_dialog.show();
		new Thread(){
			public void run(){
				getValueFromDataBase();
			}
		}.start();
	}
	
	private void getValueFromDataBase(){
		
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		
		// A null where clause reads every friend, so N friends cost N+1 queries in all.
		Cursor cursor = objUserFriendsTable.getAllData(null, null); 
		if(cursor != null && cursor.moveToFirst()){
			do{
				
				// _id is read as text and parsed; a non-numeric value throws NumberFormatException
				// and ends this load.
				long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
				
				CommonClass.Log("User name :" + cursor.getString(cursor.getColumnIndex("screen_name")));
				
			   
				// statuses of this friend newer than ten days ago
				String wClause = "source_id" + "= '" +id + "'"
						+ " and datetime(" + "status_date" + ") > " 
						+ "Datetime('"+ objCommonCass.getPreviousDate(LIMIT_10) + " 00:00:00')";
				
				
				// The comparison is strict: a status stamped exactly at the cutoff midnight does
				// not count as recent, so that friend is still listed.
				Cursor c = objUserStatusTable.getAllData(wClause, null);
				
				// A null status cursor leaves the friend out, the same as having a recent status.
				if(c != null && c.getCount() == 0){
				
					UserItem userItem = new UserItem();
					userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
					userItem.name = cursor.getString(cursor.getColumnIndex("name"));
					userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
					userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
					userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));
					
					userList.add(userItem);
				}
				// Each per-friend cursor is closed inside the loop, so only one is open at a time.
				if(c != null)
					c.close();
			}while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		
		// When no friend qualifies, objAdapter is dropped with its selection. allUnfollowCheckBox
		// is reset on every reload.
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
	
	private void callUserFromApiList(){
		GetAllFriendsApi obj = new GetAllFriendsApi(getActivity()) {
			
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
	
	/**
	 * This class removes no rows itself. The reload after success shows whatever UserFriendsTable
	 * and FriendsStatusTable hold at that time.
	 */
	private void unFollowUser(final HashMap<String, UserItem> selectedUserList){
		UnFollowUserApi  objUnFollowUser = new UnFollowUserApi(getActivity()) {
			
			@Override
			public void onSuccessUnFollowUser(String unFollowUserList) {
				
				startLoadValue();
				
			}
			
			// A failure shows its message and leaves the list as it is.
			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}
		};
		
		objUnFollowUser.setselectedUserList(selectedUserList);
		objUnFollowUser.execute("");
		
	}

}
