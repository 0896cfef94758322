/*
 * Shows the members of the user's favourites list. On start and on refresh a loader is shown and,
 * on a worker thread, the list row whose name equals the favorite_list string is looked up; if
 * found, every row of the favourite member table is loaded into the list view, otherwise
 * CreateListApi creates the list and the lookup runs again after creation. Members are added
 * either through AddFollowingMember, whose OK result reloads the rows, or through
 * AddFavoruteUserAlert, whose OK dismissal repeats the whole lookup. listId, set by the lookup, is
 * passed to both add paths and to the adapter. Tapping a member opens UserTweetActivity for that
 * user.
 */
package com.draroro.favoritelist;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.FavoriteMemberAdapter;
import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.database.UserListTable;
import com.draroro.tweetapi.CreateListApi;
import com.draroro.tweetapi.GetMemberInListApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;

public class UserFavoruteListActivity extends BaseActivity implements
		ConstantValue {

	/** Member Variable */
	private CommonClass objCommonCass;
	private UserListTable objListTable;
	private Dialog _dialog;
	private FavoriteMemberTable objMemberTable;

	/** Layout XML variable */
	private Button cancelMemberBtn, addMemberBtn, addSingleUserBtn, unfollowBtn;
	private ListView favUserListView;
	private TextView listNameTV, listMemberTV, resultTV;
	private ImageButton refreshImgBtn;

	/** DataList variable */
	private FavoriteMemberAdapter objAdapter;

	/** Other variable */
	private long listId = 0;

	/**
	 * Request code that lets onActivityResult recognise the return from AddFollowingMember.
	 */
	private final int REQUEST_MEMBER_ADDED = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_favorite_list_activity);

		objCommonCass = new CommonClass(this);
		objListTable = new UserListTable(new DatabaseHelper(this));
		objMemberTable = new FavoriteMemberTable(new DatabaseHelper(this));
		// Loader shown by startLoadValue; it is closed once the rows are loaded or before the list
		// is created.
		_dialog = objCommonCass.birdLoader();

		// ..layout
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.create_a_favorites).toString());

		cancelMemberBtn = (Button) findViewById(R.id.ufl_cancelUserBtn);
		addMemberBtn = (Button) findViewById(R.id.ufl_addUserBtn);
		favUserListView = (ListView) findViewById(R.id.ufl_favUserListView);
		listNameTV = (TextView) findViewById(R.id.ufl_listNameTV);
		listMemberTV = (TextView) findViewById(R.id.ufl_totalMemberTV);
		resultTV = (TextView) findViewById(R.id.ufl_resultTV);
		addSingleUserBtn = (Button) findViewById(R.id.ufl_addSingleUserBtn);

		refreshImgBtn = (ImageButton) findViewById(R.id.ufl_refreshImgBtn);
		refreshImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadValue();

			}
		});
		addMemberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent _intent = new Intent(UserFavoruteListActivity.this,
						AddFollowingMember.class);
				// Sends whatever listId the last lookup stored; it is still 0 if no lookup has set
				// it yet.
				_intent.putExtra(FAVORITE_ID_KEY, listId);
				startActivityForResult(_intent, REQUEST_MEMBER_ADDED);
			}
		});
		cancelMemberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addSingleUserBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFavoruteUserAlert obj = new AddFavoruteUserAlert(
						UserFavoruteListActivity.this, listId) {

					@Override
					public void onDismiss(boolean isOk) {
						if (isOk) {
							// A confirmed add reruns the name lookup, which ends by reloading the
							// member rows.
							getListIdFromDataBase();
						} else {
							CommonClass.Log("Going for cancel ");
						}
					}
				};
				obj.show();
			}
		});
		startLoadValue();
	}

	private void startLoadValue() {
		// The loader is shown on the UI thread before the worker starts, so the database read
		// stays off the UI thread.
		_dialog.show();
		new Thread() {
			@Override
			public void run() {
				getListIdFromDataBase();
			}
		}.start();
	}

	private void callFavoriteMemberData() {
		String whereClause = "name" + "= '"
				+ getText(R.string.favorite_list).toString() + "'";
		Cursor c = objListTable.getAllData(whereClause, null);
		c.moveToFirst();
		listId = c.getLong(c.getColumnIndex("_id"));
		c.close();
		if (objMemberTable.isRecordExist(null)) {
			CommonClass.Log("call member from data  api....");
			getValueFromDataBase();
		} else {
			CommonClass.Log("call member api in favorite data  api....");
			getMemberInList(listId);
		}
	}

	private void getListIdFromDataBase() {

		String whereClause = "name" + "= '"
				+ getText(R.string.favorite_list).toString() + "'";
		// The list is found by its name, compared with the favorite_list string resource; the
		// first matching row supplies listId.
		Cursor c = objListTable.getAllData(whereClause, null);
		if (c != null) {
			if (c.moveToFirst()) {
				listId = c.getLong(c.getColumnIndex("_id"));
				CommonClass.Log("Table Id Is :" + listId);
				getValueFromDataBase();
			} else {
				// With no matching row, or with a null cursor, the loader is closed and the list
				// is created; a successful creation returns here through onCreateList.
				_dialog.dismiss();
				createFavouriteList();
			}
			c.close();
		} else {
			_dialog.dismiss();
			createFavouriteList();
		}
	}

	/**
	 * Creates the favorites list through the api when it is not stored yet.
	 * */

	private void createFavouriteList() {
		// Posted to the UI thread because getListIdFromDataBase runs on the worker thread when
		// started by startLoadValue.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CreateListApi obj = new CreateListApi(UserFavoruteListActivity.this) {

					@Override
					public void onFailed(String msg) {
						// A failed creation only shows the message; the loader is already closed
						// and the view is left as it was.
						objCommonCass.showMSGInUi(msg);
					}

					@Override
					public void onCreateList(String msg) {
						objCommonCass.showMSGInUi(msg);
						getListIdFromDataBase();
					}
				};
				obj.execute("");
			}
		});
	}

	private void getMemberInList(final long listId) {
		GetMemberInListApi obj = new GetMemberInListApi(
				UserFavoruteListActivity.this) {

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
				favUserListView.setVisibility(View.INVISIBLE);
				resultTV.setVisibility(View.VISIBLE);
				listMemberTV.setText("0");
			}

			@Override
			public void onGetMemberList(String msg) {
				getValueFromDataBase();
			}
		};
		obj.setAllData(listId);
		obj.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MEMBER_ADDED:
			if (resultCode == RESULT_OK) {
				CommonClass.Log("Refresh data....");
				// Only the member rows are reloaded; listId is kept.
				getValueFromDataBase();
			}
			if (resultCode == RESULT_CANCELED) {
				CommonClass.Log("cancel  data....");
			}
			break;

		default:
			break;
		}
	}

	private void getValueFromDataBase() {

		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		UserItem userItem;
		// Reads every row of the member table, with no filter.
		Cursor cursor = objMemberTable.getAllData(null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					userItem = new UserItem();

					// _id is read as a string and parsed, so a non-numeric value throws
					// NumberFormatException.
					userItem.uid = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("_id")));
					userItem.name = cursor.getString(cursor
							.getColumnIndex("name"));
					userItem.screen_name = cursor.getString(cursor
							.getColumnIndex("screen_name"));
					CommonClass.Log("Screen Name: " + userItem.screen_name);
					userItem.image_url = cursor.getString(cursor
							.getColumnIndex("image_url"));
					userItem.user_following_me = cursor.getInt(cursor
							.getColumnIndex("user_following_me"));

					CommonClass.Log("User name: " + userItem.name);
					userList.add(userItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// The rows are gathered on the calling thread, while view changes are posted to the UI
		// thread; userList is final so the runnable can read it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (userList.size() > 0) {
					objAdapter = new FavoriteMemberAdapter(
							UserFavoruteListActivity.this, listId, userList) {
						@Override
						public void setSize(int size) {
							// Whenever the adapter calls setSize, the count view shows the number
							// it passes.
							listMemberTV.setText("" + size);
						}
					};
					favUserListView.setAdapter(objAdapter);
					favUserListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					// Sets the starting count from the adapter; three rows show "3".
					listMemberTV.setText("" + objAdapter.getCount());
					// A new adapter is built on each reload, so the row click listener has to be
					// attached again.
					setOnClickListener();
					objCommonCass.showFeedBackMessage();
				} else {
					// An empty table hides the list and shows the result text; the count view
					// keeps its previous value.
					favUserListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}

			}
		});
		// Runs right after the UI update is posted, without waiting for it to finish.
		_dialog.dismiss();
	}

	private void setOnClickListener() {

		objAdapter.setUserLayoutClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Depends on each row view carrying its UserItem as its tag.
				UserItem user = (UserItem) v.getTag();
				CommonClass.Log(user.uid + "User Id is " + user.name);
				Intent i = new Intent(UserFavoruteListActivity.this,
						UserTweetActivity.class);
				i.putExtra(USER_ID_KEY, user.uid);
				i.putExtra(USER_NAME_KEY, user.name);
				i.putExtra(USER_SCREEN_NAME_KEY, user.screen_name);
				i.putExtra(USER_IMAGE_KEY, user.image_url);
				startActivity(i);
			}
		});
	}
}
