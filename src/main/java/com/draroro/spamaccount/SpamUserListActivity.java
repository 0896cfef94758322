/*
 * Lists the friends stored in the local friends table who have at least SPAM_USER_LIMIT statuses
 * dated today in the status table, and lets the user unfollow a chosen subset. Each load shows the
 * loader dialog and runs getValueFromDataBase on a new thread. That method builds the list from
 * two cursors, then installs a fresh FriendUserAdapter and dismisses the dialog on the UI thread.
 * The select-all checkbox and the unfollow button both act through objAdapter. A successful
 * unfollow starts a full reload.
 */
package com.draroro.spamaccount;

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

public class SpamUserListActivity extends BaseActivity implements
		ConstantValue {

	private FriendsStatusTable objUserStatusTable;
	private UserFriendsTable objUserFriendsTable;
	private CommonClass objCommonCass;
	private ListView spameUserListView;
	/**
	 * Null until the first load that finds at least one user; each such load replaces it, and a
	 * load that finds none leaves it as it was.
	 */
	private FriendUserAdapter objAdapter;
	private TextView resultTV, memberCountTv;
	private Button unfollowBtn;
	private ImageButton refreshBtn;
	/**
	 * Loader created once in onCreate, shown by startLoadValue and dismissed inside the UI
	 * runnable at the end of getValueFromDataBase.
	 */
	private Dialog _dialog;
	private CheckBox allUnfollowCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spam_account_list);

		objCommonCass = new CommonClass(this);
		objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(this));
		objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(this));
		_dialog = objCommonCass.birdLoader();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.manage_people).toString());

		spameUserListView = (ListView) findViewById(R.id.sal_spamUserListView);
		resultTV = (TextView) findViewById(R.id.sal_resultTV);
		memberCountTv = (TextView) findViewById(R.id.sal_totalMemberTV);
		unfollowBtn = (Button) findViewById(R.id.sal_unfollowBtn);
		refreshBtn = (ImageButton) findViewById(R.id.sal_refreshImgBtn);
		allUnfollowCheckBox = (CheckBox) findViewById(R.id.sal_allunfollowCB);

		allUnfollowCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// objAdapter stays null until a load has found users, so toggling before
						// then only logs.
						if (objAdapter != null) {
							objAdapter.selectAllUserForUnfollow(isChecked);
						} else {
							CommonClass.Log("its not working now");
						}

					}
				});

		// Onclick of unfollow
		unfollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (objAdapter != null) {
					// The adapter returns the users marked for unfollow, keyed by string; an empty
					// map shows a toast instead of calling the API.
					HashMap<String, UserItem> selectedUserList = objAdapter
							.getUserForUnfollow();
					CommonClass.Log("Total size: " + selectedUserList.size());
					if (selectedUserList.size() > 0) {
						unFollowUser(selectedUserList);
					} else {
						objCommonCass
								.showToast("No follower is selected to unfollow");
					}
				} else {
					objCommonCass.showToast("There is no member to select.");
				}
			}
		});
		// on refresh button click
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadValue();
			}
		});

		// The first load starts straight away, so the loader appears as the screen opens.
		startLoadValue();
	}

	/**
	 * Shows the loader on the calling thread, then queries on a new thread so database work stays
	 * off the UI thread; every call, including each refresh tap, starts its own thread.
	 */
	private void startLoadValue() {
		_dialog.show();
		new Thread() {
			@Override
			public void run() {
				getValueFromDataBase();
			}
		}.start();
	}

	private void getUserFriendsListData() {
		// Reads from the database when the friends table has any record; otherwise it fetches the
		// friend list through GetAllFriendsApi first.
		if (objUserFriendsTable.isRecordExist(null)) {
			CommonClass.Log("call data base...");
			getValueFromDataBase();
		} else {
			CommonClass.Log("call api..");
			callApiForGetAllUserFriendsList();
		}
	}

	private void callApiForGetAllUserFriendsList() {
		// On success the callback reloads from the database; on failure the message is passed to
		// showMSGInUi.
		GetAllFriendsApi obj = new GetAllFriendsApi(this) {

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

	// Get spam accounts from database
	private void getValueFromDataBase() {
		// Runs on the worker thread. For each friend row, it counts that friend's statuses dated
		// today and keeps the friend when the count reaches SPAM_USER_LIMIT. The list is final so
		// the UI runnable can read it after the loop.
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		UserItem obj = null;
		long id;
		String name, wClause;

		Cursor cursor = objUserFriendsTable.getAllData(null, null);
		if (cursor != null && cursor.moveToFirst()) {

			do {
				// _id is read as text and parsed to a long; a non-numeric value throws
				// NumberFormatException here, before the UI runnable is posted.
				id = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("_id")));
				name = cursor.getString(cursor
						.getColumnIndex("name"));
				// this friend's statuses dated today
				wClause = "source_id" + "= '" + id + "' and "
						+ "Date("
						+ "status_date"
						+ ") = Date('" + objCommonCass.getCurrentDate()
						+ "')";
				// Date() on both sides compares only the calendar day, so a status at any hour of
				// getCurrentDate() matches.
				Cursor c = objUserStatusTable.getAllData(wClause, null);
				CommonClass.Log(name + "========="
						+ cursor.getPosition() + "========="
						+ "Total tweet in a day :" + c.getCount());
				// Kept when today's count equals or exceeds SPAM_USER_LIMIT; a friend one status
				// short of the limit is left out.
				if (c != null && c.getCount() >= SPAM_USER_LIMIT) {
					obj = new UserItem();
					obj.uid = Long
							.parseLong(cursor.getString(cursor
									.getColumnIndex("_id")));
					obj.name = cursor.getString(cursor
							.getColumnIndex("name"));
					obj.screen_name = cursor
							.getString(cursor
									.getColumnIndex("screen_name"));
					obj.image_url = cursor
							.getString(cursor
									.getColumnIndex("image_url"));
					obj.user_following_me = cursor
							.getInt(cursor
									.getColumnIndex("user_following_me"));
					CommonClass.Log("User following me back: "
							+ obj.user_following_me);
					userList.add(obj);
				}
				// The per-friend cursor is closed on every pass, so at most one is open beside the
				// outer cursor.
				if (c != null) {
					c.close();
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		// Views may only be touched on the UI thread, so adapter, visibility and count changes are
		// posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (userList.size() > 0) {
					objAdapter = new FriendUserAdapter(SpamUserListActivity.this,
							userList);
					spameUserListView.setAdapter(objAdapter);
					spameUserListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					memberCountTv.setText("" + objAdapter.getCount());
					objCommonCass.showFeedBackMessage();
				} else {
					spameUserListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
					memberCountTv.setText("0");
				}
				// If the box was checked, unchecking it fires its listener, which calls
				// selectAllUserForUnfollow(false) on the adapter just installed.
				allUnfollowCheckBox.setChecked(false);
				_dialog.dismiss();
			}
		});
	}

	// Unfollow users
	private void unFollowUser(HashMap<String, UserItem> selectedUserList) {
		// The map is handed over through setselectedUserList before execute. Success reloads the
		// list and failure shows the message.
		UnFollowUserApi objUnFollowUser = new UnFollowUserApi(this) {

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
