/*
 * Lists friends who do not follow the user back, read from the local friends table, and lets the
 * user select some or all of them and unfollow them in one request. Each load reads the database
 * on a worker thread behind a loader dialog, then builds a fresh FriendUserAdapter on the UI
 * thread. Load more calls the friends API and, once it returns, rereads the table and scrolls back
 * to the row that was on top. A successful unfollow also ends in a full reload. Every reload
 * replaces the adapter and resets the select-all box, so earlier selections are dropped.
 */
package com.draroro.bulkfollow;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.FriendUserAdapter;
import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.GetAllFriendsApi;
import com.draroro.tweetapi.GetFollowerList;
import com.draroro.tweetapi.UnFollowUserApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BulkFollowesActivity extends BaseActivity {
	private ListView followingListView;
	private Button unfollowBtn;
	private ImageButton refreshImgBtn;
	private FriendUserAdapter objFriendAdapter;
	private CommonClass objCommonClass;
	private Dialog _dialog;
	private CheckBox allUnfollowCheckBox;
	private TextView memberCountTV;
	private UserFriendsTable objUserFriendsTable;
	private Button loadMoreBtn;
	private TextView resultTV;
	/**
	 * Only load more saves this value. Refresh and unfollow reloads therefore also scroll to the
	 * last saved row, or to row 0 if load more was never used.
	 */
	private int currentPosition = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bulk_followes_activity);
		objCommonClass = new CommonClass(this);
		objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(this));
		_dialog = objCommonClass.birdLoader();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.manage_twitter_friends).toString());

		memberCountTV = (TextView) findViewById(R.id.ba_totalMemberTV);
		followingListView = (ListView) findViewById(R.id.ba_unfollowListView);
		resultTV = (TextView) findViewById(R.id.ba_resultTV);
		unfollowBtn = (Button) findViewById(R.id.ba_unfollowBtn);
		allUnfollowCheckBox = (CheckBox) findViewById(R.id.ba_allunfollowCB);
		refreshImgBtn = (ImageButton) findViewById(R.id.ba_refreshImgBtn);

		// The footer is added before getValueFromDataBase sets any adapter; older ListView
		// versions accept footers only in that order.
		View view = getLayoutInflater().inflate(R.layout.load_more_layout, null);
		loadMoreBtn = (Button) view.findViewById(R.id.lml_loadMoreBtn);
		followingListView.addFooterView(view);
		loadMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonClass.Log("Click on load more data...");
				// Saves the top visible row so the reload after the API call can return to it.
				currentPosition = followingListView.getFirstVisiblePosition();				
				callApiForGetAllUserFriendsList();
			}
		});
		
		
		refreshImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadValue();

			}
		});

		// Checking selects every row of the current adapter. Before the first non-empty load there
		// is no adapter, and the change is only logged.
		allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonClass.Log("//////////////" + " now");
				if (objFriendAdapter != null) {
					objFriendAdapter.selectAllUserForUnfollow(isChecked);
				} else {
					CommonClass.Log("its not working now");
				}
			}
		});

		unfollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (objFriendAdapter != null) {
					// This is the adapter's own map, passed as is to the unfollow request.
					HashMap<String, UserItem> selectedUserList = objFriendAdapter.getUserForUnfollow();
					CommonClass.Log("Total size: " + selectedUserList.size());
					if (selectedUserList.size() > 0) {
						unFollowUser(selectedUserList);
					} else {
						objCommonClass.showToast("No member is selected to unfollow");
					}
				}
			}
		});
		startLoadValue();
	}

	/**
	 * show dialog and get value from db in loading
	 */
	private void startLoadValue() {
		// The dialog is shown on the UI thread before the worker thread starts reading the table.
		_dialog.show();
		new Thread() {
			public void run() {
				getValueFromDataBase();
			}
		}.start();
	}

	/**
	 * get list of friends from database, or from the api if none are stored
	 */
	private void getUserFriendsListData() {
		// Calls the API only when isRecordExist(null) reports no stored friends; otherwise it
		// reads the table directly.
		if (objUserFriendsTable.isRecordExist(null)) {
			CommonClass.Log("call data base...");
			getValueFromDataBase();
		} else {
			CommonClass.Log("call api..");
			callApiForGetAllUserFriendsList();
		}

	}

	/**
	 * call api to get all your friends
	 */
	private void callApiForGetAllUserFriendsList() {
		GetAllFriendsApi obj = new GetAllFriendsApi(BulkFollowesActivity.this) {
			@Override
			public void onGetFriendList(String friendList) {
				// The returned string is not used. The list is rebuilt from the table instead.
				getValueFromDataBase();
			}

			@Override
			public void onFailed(String msg) {
				objCommonClass.showMSGInUi(msg);
			}
		};
		obj.execute("");
	}

	/**
	 * call api to get all your follower
	 */
	private void callApiForGetAllUserFollowerList() {
		GetFollowerList obj = new GetFollowerList(BulkFollowesActivity.this) {
			@Override
			public void onFailed(String msg) {
				objCommonClass.showMSGInUi(msg);
			}

			@Override
			public void onGetFollowerList(String friendList) {
				// Shows the returned follower text to the user, then loads the friends list.
				objCommonClass.showMSGInUi(friendList);
				getUserFriendsListData();
			}
		};
		obj.execute("");
	}

	/**
	 * get friends not following back from the user friends table
	 */
	private void getValueFromDataBase() {
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		// Keeps only rows whose user_following_me is 0, the friends who do not follow back.
		String whereClause = "user_following_me" + "= 0";
		Cursor cursor = objUserFriendsTable.getAllData(whereClause, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				UserItem userItem = new UserItem();
				// _id is read as text and parsed as the uid; text that is not a number throws
				// NumberFormatException on the worker thread.
				userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
				userItem.name = cursor.getString(cursor.getColumnIndex("name"));
				userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
				userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
				userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));
				CommonClass.Log("User following me back: " + userItem.user_following_me);
				userList.add(userItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// The list is built off the UI thread, and the adapter and views are updated only inside
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (userList.size() > 0) {
					// A new adapter is created on every load, so selections made in the old one
					// are lost.
					objFriendAdapter = new FriendUserAdapter(BulkFollowesActivity.this, userList);
					followingListView.setAdapter(objFriendAdapter);
					followingListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					memberCountTV.setText("" + objFriendAdapter.getCount());
					objCommonClass.showFeedBackMessage();
					// Scrolls back to the saved row. A saved position of 10 puts row 10 at the
					// top, and the first load (0) puts row 0 there.
					followingListView.setSelectionFromTop(currentPosition,0);
				} else {
					followingListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
					memberCountTV.setText("0");
				}
				// Runs for both outcomes, so the select-all box is never left checked after a
				// reload.
				allUnfollowCheckBox.setChecked(false);
			}
		});
		_dialog.dismiss();
	}

	/**
	 * unfollow user
	 * 
	 * @param unfollowList
	 */
	private void unFollowUser(HashMap<String, UserItem> unfollowList) {
		UnFollowUserApi objUnFollowUser = new UnFollowUserApi(BulkFollowesActivity.this) {
			@Override
			public void onSuccessUnFollowUser(String unFollowUserList) {
				// After a successful unfollow, the whole list is reloaded from the table instead
				// of rows being removed from the adapter.
				startLoadValue();
			}

			@Override
			public void onFailed(String msg) {
				objCommonClass.showMSGInUi(msg);
			}
		};
		// The selection map is handed over before execute starts the request.
		objUnFollowUser.setselectedUserList(unfollowList);
		objUnFollowUser.execute("");
	}

}
