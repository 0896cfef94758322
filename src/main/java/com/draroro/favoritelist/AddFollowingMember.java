/*
 * An activity that lists stored friends who are not yet in the favourite-member table and lets the
 * user tick some of them to add to the list whose id arrives in the launching intent. Loading runs
 * on a background thread behind a loader dialog, then hands the rows to the UI thread to build the
 * adapter; the refresh button repeats this. Add passes the ticked users to AddMemberInListApi. On
 * success the activity finishes with RESULT_OK, and Cancel finishes with RESULT_CANCELED. A
 * failure shows its message and keeps the screen open.
 */
package com.draroro.favoritelist;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.AddNewFavouriteMemberAdapter;
import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.AddMemberInListApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFollowingMember extends BaseActivity
{
	private ListView followingListView;
	private TextView resultTV;
	private Button addBtn, cancelBtn;
	private CheckBox allUnfollowCheckBox;
	private AddNewFavouriteMemberAdapter objAdapter;
	private ImageButton refreshImgBtn;
	private Dialog _dialog;
	private CommonClass objCommonCass;
	private UserFriendsTable objUserFriendsTable;
	private long listId=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member_layout);
		objCommonCass=new CommonClass(this);
		objUserFriendsTable=new UserFriendsTable(new DatabaseHelper(this));
		_dialog = objCommonCass.birdLoader();
		
		// The launching intent must carry extras with the list id under FAVORITE_ID_KEY; without
		// extras getExtras returns null and this line throws.
		listId =getIntent().getExtras().getLong(FAVORITE_ID_KEY);
		CommonClass.Log("Add List id: "+listId);
		followingListView = (ListView) findViewById(R.id.aml_memberListView);
		resultTV = (TextView) findViewById(R.id.aml_resultTV);
		addBtn = (Button) findViewById(R.id.aml_addbtn);
		cancelBtn = (Button) findViewById(R.id.aml_cencelBtn);
		allUnfollowCheckBox = (CheckBox) findViewById(R.id.aml_allAddCB);
		refreshImgBtn = (ImageButton) findViewById(R.id.aml_refreshImgBtn);

		refreshImgBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startLoadValue();
			}
		});

		// Ticking toggles the selection of every row in the current adapter; before the first load
		// completes, objAdapter is null and the change is only logged.
		allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						CommonClass.Log(".. now");
						if (objAdapter != null)
						{
							objAdapter.selectAllUserForUnfollow(isChecked);
						}
						else
						{
							CommonClass.Log("its not working now");
						}
					}
				});

		// Sends the ticked users, keyed by string, to the API; an empty selection shows a toast
		// and nothing is sent.
		addBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (objAdapter != null)
				{
					HashMap<String, UserItem> selectedUserList = objAdapter.getUserForUnfollow();
					CommonClass.Log("Total size: " + selectedUserList.size());
					if (selectedUserList.size() > 0)
					{
						addMemberInFavouriteList(selectedUserList);
					} else
					{
						objCommonCass.showToast("No follower is selected to unfollow");
					}

				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				afterFinishActivity(false);
			}
		});

		startLoadValue();
	}

	

	/**
	 * The loader is shown on the UI thread before the worker starts; getValueFromDataBase
	 * dismisses it when the query ends.
	 */
	private void startLoadValue()
	{
		_dialog.show();
		new Thread()
		{
			@Override
			public void run()
			{
				getValueFromDataBase();
			}
		}.start();
	}

	private void getValueFromDataBase()
	{
		final ArrayList<UserItem> userList = new ArrayList<UserItem>();
		// The subquery has no list filter, so any friend whose _id appears in
		// user_favorite_member_table for any list is left out.
		String whereClause = "_id NOT IN (SELECT _id FROM user_favorite_member_table)";
		Cursor cursor = objUserFriendsTable.getAllData(whereClause, null);
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				UserItem userItem = new UserItem();
				// _id is read as a string and parsed to a long.
				userItem.uid = Long.parseLong(cursor.getString(cursor.
						getColumnIndex("_id")));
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
		
		// Views may only be touched on the UI thread, so the result is posted there. An empty
		// result hides the list and shows resultTV. Resetting the select-all box afterwards runs
		// its listener again if it was ticked.
		runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (userList.size() > 0)
				{
					objAdapter = new AddNewFavouriteMemberAdapter(AddFollowingMember.this, userList);
					followingListView.setAdapter(objAdapter);
					followingListView.setVisibility(View.VISIBLE);
					resultTV.setVisibility(View.INVISIBLE);
					objCommonCass.showFeedBackMessage();
				} else
				{
					followingListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}
				allUnfollowCheckBox.setChecked(false);
			}
		});
		
		_dialog.dismiss();
	}

	/**
	 * Passes the list id and selection to the API and starts it; the overridden callbacks decide
	 * whether the activity closes.
	 */
	private void addMemberInFavouriteList(HashMap<String, UserItem> selectedUserList)
	{
		AddMemberInListApi objUnFollowUser = new AddMemberInListApi(this)
		{

			@Override
			public void onSuccessAddUser(String msg)
			{
				objCommonCass.showMSGInUi(msg);
				afterFinishActivity(true);
			}

			@Override
			public void onFailed(String msg)
			{
				objCommonCass.showMSGInUi(msg);
			}
		};
		objUnFollowUser.setselectedUserList(listId, selectedUserList);
		objUnFollowUser.execute("");
	}
	
	/**
	 * The result intent carries no extras; only the result code tells the caller whether members
	 * were added.
	 */
	private void afterFinishActivity(boolean isOk)
	{
		if (isOk)
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
		} else
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
	}
	
}
