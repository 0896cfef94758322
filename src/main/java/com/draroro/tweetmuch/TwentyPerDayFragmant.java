/*
 * Lists the friends stored in the local database who have 20 or more status rows dated today, and
 * lets the user select and unfollow them. onCreateView wires the refresh, select-all and unfollow
 * controls and then starts a load. startLoadValue shows the loader and runs getValueFromDataBase
 * on a new thread, which builds the list and posts the result to the UI thread. objAdapter is the
 * state the handlers share: each load either rebuilds it or sets it to null. A successful unfollow
 * starts another load from the database.
 */
package com.draroro.tweetmuch;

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
import com.draroro.common.ConstantValue;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.GetAllFriendsApi;
import com.draroro.tweetapi.UnFollowUserApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TwentyPerDayFragmant extends Fragment implements ConstantValue {
	private ListView userListView;
	private TextView resultTV;
	private ImageButton refreshImgBtn;
	private CommonClass objCommonCass;
	private Button unfollowBtn;
	private CheckBox allUnfollowCheckBox;
	private Dialog _dialog;
	/**
	 * Assigned only inside the UI-thread runnable of getValueFromDataBase, and non-null just when
	 * the last load found at least one user; both button handlers test it before use.
	 */
	private FriendUserAdapter objAdapter;
	private UserFriendsTable objUserFriendsTable;
	private FriendsStatusTable objUserStatusTable;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.twenty_per_day, container, false);
		
		objCommonCass = new CommonClass(getActivity());
		objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(getActivity()));
		objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(getActivity()));
		
		// startLoadValue shows this dialog and getValueFromDataBase dismisses it once the list
		// result has been posted.
		_dialog = objCommonCass.birdLoader();
		
		userListView = (ListView) v.findViewById(R.id.twpd_userListView);
		resultTV = (TextView) v.findViewById(R.id.twpd_resultTV);
		unfollowBtn = (Button) v.findViewById(R.id.twpd_unfollowBtn);
		allUnfollowCheckBox = (CheckBox) v.findViewById(R.id.twpd_allunfollowCB);
		refreshImgBtn = (ImageButton) v.findViewById(R.id.twpd_refreshImgBtn);
		
		refreshImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Refresh rereads only the local tables; it fetches nothing from the network.
			startLoadValue();	
			}
		});
		
		allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonClass.Log("////////////// now");
				// The adapter is null unless the last load found users, so toggling then only
				// logs.
				if (objAdapter != null)
					objAdapter.selectAllUserForUnfollow(isChecked);
				else
					CommonClass.Log("its not working now");
			}
		});
		
		unfollowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (objAdapter != null) {
					HashMap<String,UserItem> selectedUserList = objAdapter.getUserForUnfollow();
					CommonClass.Log("Total size: " + selectedUserList.size());
					// The map comes from the adapter's current selection, so an empty map means
					// the list is shown but nothing is ticked.
					if (selectedUserList.size() > 0) {
						unFollowUser(selectedUserList);
					} else
						objCommonCass.showToast("No member is selected to unfollow");
				} else
					objCommonCass.showToast("There is no member to select.");
			}
		});
		
		startLoadValue();
		
		return v;
	}
	
	/**
	 * The database scan runs off the UI thread, and the loader dialog covers the wait until
	 * getValueFromDataBase dismisses it.
	 */
	private void startLoadValue(){
		_dialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				getValueFromDataBase();
			}
		};
		t.start();
	}
	
	private void getUserFriendsListData() {
		if (objUserFriendsTable.isRecordExist(null)) {
			CommonClass.Log("call data base...");
			getValueFromDataBase();
		} else {
			CommonClass.Log("call api..");
			callApiForGetAllUserFriendsList();
		}
	}

	private void callApiForGetAllUserFriendsList() {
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

	
	private void getValueFromDataBase() {
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();

		// One outer pass over every stored friend, with a separate status query for each friend,
		// so the cost grows with the number of friends.
		Cursor cursor = objUserFriendsTable.getAllData(null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				// The _id column is read as text and parsed, so a value that is not a whole number
				// throws NumberFormatException and ends the load thread.
				long id = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("_id")));

				// friends with at least 20 statuses dated today
				String wClouse = "source_id= '" + id
						+ "' and date(status_date) = Date('" + objCommonCass.getCurrentDate()
						+ "')";
				// A friend with 20 such rows is listed, and one with 19 is not.
				Cursor _cursor = objUserStatusTable.getAllData(wClouse, null);
				if (_cursor != null
						&& _cursor.getCount() >= 20) {
					UserItem userItem = new UserItem();

					userItem.uid = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("_id")));
					userItem.name = cursor.getString(cursor
							.getColumnIndex("name"));
					userItem.screen_name = cursor.getString(cursor
							.getColumnIndex("screen_name"));
					userItem.image_url = cursor.getString(cursor
							.getColumnIndex("image_url"));
					userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));
					
					CommonClass.Log("User following me back: "+userItem.user_following_me);
					
					userList.add(userItem);
				}
				// The inner cursor is closed whether or not the friend qualified, so open cursors
				// do not build up, one per friend.
				if (_cursor != null)
					_cursor.close();

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		
		// getActivity returns null if the fragment was detached while the thread ran, and the UI
		// update is then dropped.
		final Activity activity = getActivity();
		if (activity != null) activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// For example, if 3 of 50 stored friends qualify, a 3-row adapter replaces the
					// old one; if none qualify, the empty-result text is shown and the adapter is
					// cleared.
					if (userList.size() > 0) {
					objAdapter = new FriendUserAdapter(activity, userList);
					userListView.setAdapter(objAdapter);
					userListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					objCommonCass.showFeedBackMessage();
				} else {
					objAdapter = null;
					userListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}
					// Unchecking after each load fires the listener, so a box left checked calls
					// selectAllUserForUnfollow(false) on the new adapter instead of carrying the
					// old state over.
					allUnfollowCheckBox.setChecked(false);
				}
			});
		_dialog.dismiss();
	}
	
	private void unFollowUser(HashMap<String,UserItem> selectedUserList) {
		// On success the list is rebuilt from the database with the loader shown; on failure only
		// the message appears, and the current list and selection stay.
		UnFollowUserApi objUnFollowUser = new UnFollowUserApi(getActivity()) {
			
			@Override
			public void onSuccessUnFollowUser(String msg) {
				startLoadValue();
			}
			
			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}
		};
		objUnFollowUser.setselectedUserList(selectedUserList);
		objUnFollowUser.execute("");
	}
	
}
