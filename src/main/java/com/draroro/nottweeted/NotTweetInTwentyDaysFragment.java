/*
 * Lists friends from the local friends table who have no status stored after midnight twenty days
 * back, and lets the user unfollow a selection of them. getValueFromDataBase scans the friends
 * cursor, queries the status table once per friend, then posts the result to the UI thread, where
 * it swaps the adapter and toggles list versus empty-message visibility. startLoadValue runs that
 * scan on a new thread behind the loader dialog. The adapter field is shared by the scan, the
 * select-all checkbox and the unfollow button, and it holds the current selection. A successful
 * unfollow triggers a fresh scan.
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

public class NotTweetInTwentyDaysFragment extends Fragment  {

	private ListView userListView;
	private ImageButton refreshImgBtn;
	private CheckBox allUnfollowCheckBox;
	private Button unfollowBtn;
	/**
	 * Replaced on every scan with a non-empty result and set to null on an empty one, so any
	 * selection is lost after each reload.
	 */
	private FriendUserAdapter objAdapter;
	private CommonClass objCommonCass;
	private UserFriendsTable objUserFriendsTable;
	private FriendsStatusTable objUserStatusTable;
	/**
	 * Loader shown by startLoadValue and dismissed at the end of getValueFromDataBase.
	 */
	private Dialog _dialog;
	private TextView resultTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.not_tweet_in_twenty_days,
				container, false);
		objCommonCass = new CommonClass(getActivity());
		objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(
				getActivity()));
		objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(
				getActivity()));
		_dialog = objCommonCass.birdLoader();
		userListView = (ListView) view.findViewById(R.id.nttwd_userListView);
		resultTV = (TextView) view.findViewById(R.id.nttwd_resultTV);
		unfollowBtn = (Button) view.findViewById(R.id.nttwd_unfollowBtn);
		allUnfollowCheckBox = (CheckBox) view
				.findViewById(R.id.nttwd_allunfollowCB);
		refreshImgBtn = (ImageButton) view
				.findViewById(R.id.nttwd_refreshImgBtn);
		refreshImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startLoadValue();

			}
		});
		allUnfollowCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CommonClass.Log("////////////// now");
						// objAdapter is null unless the last load found a friend; while it is
						// null, toggling only logs.
						if (objAdapter != null) {
							objAdapter.selectAllUserForUnfollow(isChecked);
						} else {
							CommonClass.Log("its not working now");
						}

					}
				});
		unfollowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (objAdapter != null) {
					// Selected users are keyed by a String; an empty map shows a toast instead of
					// calling the API.
					HashMap<String, UserItem> selectedUserList = objAdapter
							.getUserForUnfollow();
					CommonClass.Log("Total size: " + selectedUserList.size());
					if (selectedUserList.size() > 0) {
						unFollowUser(selectedUserList);
					} else {
						objCommonCass
								.showToast("No member is selected to unfollow");
					}
				} else {
					objCommonCass.showToast("There is no member to select.");
				}

			}
		});

		// The list is filled once here on the calling thread, then startLoadValue repeats the scan
		// in the background behind the loader.
		getValueFromDataBase();
		startLoadValue();

		return view;
	}

	private void startLoadValue() {
		_dialog.show();
		new Thread() {
			@Override
			public void run() {
				getValueFromDataBase();

			}
		}.start();
	}

	// Lists friends with no status stored for the last 20 days.
	private void getValueFromDataBase() {
		// Declared final so the Runnable posted to the UI thread can read it after the scan
		// finishes.
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();

		Cursor cursor = objUserFriendsTable.getAllData(null, null);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				do {
					// _id is read as text and parsed; a non-numeric value throws
					// NumberFormatException and ends the scan.
					long id = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("_id")));
					CommonClass.Log("User name :"
							+ cursor.getString(cursor
									.getColumnIndex("screen_name")));
					// For a friend with id 42 the clause reads source_id= '42' and
					// datetime(status_date) > Datetime('D 00:00:00'), where D is
					// getPreviousDate(20), so the cutoff is the start of that day rather than
					// exactly twenty days before now.
					String wClause = "source_id" + "= '" + id + "' and "
							+ "datetime(" + "status_date" + ") >" + " "
							+ "Datetime('" + objCommonCass.getPreviousDate(20)
							+ " " + "00:00:00')";
					Cursor c = objUserStatusTable.getAllData(wClause, null);
					if (c != null) {
						// Zero matching rows means no status after the cutoff, so the friend is
						// listed; a null status cursor skips the friend.
						if (c.getCount() == 0) {
							UserItem userItem = new UserItem();
							userItem.uid = Long.parseLong(cursor.getString(cursor
									.getColumnIndex("_id")));
							userItem.name = cursor.getString(cursor
									.getColumnIndex("name"));
							userItem.screen_name = cursor.getString(cursor
									.getColumnIndex("screen_name"));
							userItem.image_url = cursor
									.getString(cursor
											.getColumnIndex("image_url"));
							userItem.user_following_me = cursor.getInt(cursor
									.getColumnIndex("user_following_me"));

							CommonClass.Log("User following me back: "+userItem.user_following_me);
							userList.add(userItem);
						}
						// Each per-friend cursor is closed inside the loop, since one is opened
						// for every friend row.
						c.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}


		// getActivity() is null once the fragment is detached, for example when the background
		// scan ends after the user leaves; the UI update is then skipped.
		final Activity activity = getActivity();
		if (activity != null) activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no matching friends, the list is hidden, resultTV is shown and the old
				// adapter is dropped with its selection. The adapter is only created when there
				// are rows.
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
				// Unchecking fires the checkbox listener, so the new adapter receives
				// selectAllUserForUnfollow(false) only if the box was checked before.
				allUnfollowCheckBox.setChecked(false);
				
			}
		});
		// Runs right after posting, whether or not the UI update was queued.
		_dialog.dismiss();
	}
	

	/**
	 * Fetches the friend list through GetAllFriendsApi and rescans the database in its success
	 * callback without showing the loader; failures are shown as a message.
	 */
	private void callUserFromApiList() {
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
	 * The selection must be handed over with setselectedUserList before execute. On success the
	 * returned string is ignored and the list reloads behind the loader, so unfollowed friends
	 * drop out only once the friends table no longer holds them.
	 */
	private void unFollowUser(HashMap<String, UserItem> selectedUserList){
		UnFollowUserApi objUnFollowUser=new UnFollowUserApi(getActivity()) {
			@Override
			public void onSuccessUnFollowUser(String unFollowUserList) {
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
