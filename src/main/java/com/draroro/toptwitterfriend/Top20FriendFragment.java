/*
 * Shows up to twenty accounts ranked by how many rows each has in user_mention_status_table,
 * excluding the id saved under USER_ID_KEY. Loading starts from onCreateView and from the refresh
 * button. Each load queries on a new thread and hands the result list to the activity's UI thread,
 * which installs an adapter or shows the empty-result text. Row taps open UserTweetActivity with
 * the tapped user's details.
 */
package com.draroro.toptwitterfriend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.UserListLessEngagedAdapter;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserFriendsTable;
import com.draroro.favoritelist.UserTweetActivity;
import com.draroro.twitterapp.R;

import java.util.ArrayList;

public class Top20FriendFragment extends Fragment implements ConstantValue{

	private ListView userListView;
	private TextView resultTV;
	private ImageButton refreshImgBtn;
	private CommonClass objCommonCass;
	private UserFriendsTable objUserFriendsTable;
	private UserListLessEngagedAdapter objAdapter;
	private Dialog _dialog;
	private SaveData objSaveData;
	/**
	 * Row cap for the query's LIMIT clause.
	 */
	private int LIMIT_20=20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.top_twenty_friend, container, false);
		objCommonCass = new CommonClass(getActivity());
		objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(
				getActivity()));
		_dialog = objCommonCass.birdLoader();
		objSaveData = new SaveData(getActivity());

		userListView = (ListView) view.findViewById(R.id.twtf_userListView);
		resultTV = (TextView) view.findViewById(R.id.twtf_resultTV);
		refreshImgBtn = (ImageButton) view.findViewById(R.id.twtf_refreshImgBtn);

		refreshImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadValue();

			}
		});
		startLoadValue();
		return view;
	}

	private void startLoadValue() {
		// The loader is shown before the worker thread starts, so it covers the whole query.
		_dialog.show();
		new Thread() {
			@Override
			public void run() {
				getValueFromDataBase();
			}
		}.start();
	}

	private void getValueFromDataBase() {
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		UserItem obj;
		// One row per source_id, ordered by mention count descending and cut to LIMIT_20. The
		// HAVING test is true for any group, so no group is filtered by it. The non-grouped
		// columns take values from one row of each group.
		String query = "SELECT "+"source_id"+","+
				"source_name"+","+
				"source_screen_name"+","+
				"source_image"+", "+
				"COUNT(*) "+"TotalCount"+
				" FROM "+"user_mention_status_table"+" "+"GROUP BY "+"source_id"+" "+
				"HAVING COUNT(*) >= 0 "+"ORDER BY COUNT(*) DESC"+" LIMIT "+LIMIT_20;

		Cursor cursor = objUserFriendsTable.getAllData(query);

		if (cursor != null && cursor.moveToFirst()) {

			do {
				obj = new UserItem();
				// source_id is read as text and parsed; a non-numeric value throws
				// NumberFormatException on the worker thread.
				obj.uid = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("source_id")));
				obj.name = cursor.getString(cursor
						.getColumnIndex("source_name"));
				obj.screen_name = cursor.getString(cursor
						.getColumnIndex("source_screen_name"));
				obj.image_url = cursor.getString(cursor
						.getColumnIndex("source_image"));
				CommonClass.Log("User following me back: "
						+ obj.user_following_me);
				// This check runs after LIMIT, so when the saved account is in the top twenty,
				// nineteen users are listed.
				if (!objSaveData.get(USER_ID_KEY).equals("" + obj.uid)) {
					userList.add(obj);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		// getActivity() is null once the fragment is detached; the list is then not filled.
		final Activity activity = getActivity();
		if (activity != null) activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty result hides the list and shows resultTV, and leaves objAdapter as it
				// was.
				if (userList.size() > 0) {
					objAdapter = new UserListLessEngagedAdapter(activity,
							userList);
					userListView.setAdapter(objAdapter);
					userListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					objCommonCass.showFeedBackMessage();
					setOnClickListener();
				} else {
					userListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}
			}
		});
		_dialog.dismiss();
	}

	private void setOnClickListener() {
		// Needs objAdapter to be non-null; it is only called right after a new adapter is
		// assigned.
		objAdapter.setUserLayoutClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag on each row view is its UserItem. Its four fields go to
				// UserTweetActivity as extras.
				UserItem user = (UserItem) v.getTag();
				CommonClass.Log(user.uid + "User Id is " + user.name);
				Intent i = new Intent(getActivity(), UserTweetActivity.class);
				i.putExtra(USER_ID_KEY, user.uid);
				i.putExtra(USER_NAME_KEY, user.name);
				i.putExtra(USER_SCREEN_NAME_KEY, user.screen_name);
				i.putExtra(USER_IMAGE_KEY, user.image_url);
				startActivity(i);
			}
		});
	}
}
