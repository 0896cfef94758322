/*
 * Finds friends in the local database who posted between ten and nineteen statuses today, lists
 * them, and unfollows those the user selects. Creating the view wires the refresh, select-all and
 * unfollow controls and starts a load. startLoadValue shows a loader and runs getValueFromDataBase
 * on a worker thread. That method queries the status table once per friend, keeps those with 10 to
 * 19 rows for today, and hands the list to the UI thread to build a FriendUserAdapter. That
 * adapter is held in objAdapter and shared by select-all and unfollow, and a successful unfollow
 * starts the load again.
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

public class TenPerDayFragmant extends Fragment implements ConstantValue {
    private ListView userListView;
    private ImageButton refreshImgBtn;
    private TextView resultTV;
    private Button unfollowBtn;
    /**
     * Adapter for the last non-empty result, which also tracks which users are checked for
     * unfollowing. It is null until a load finds a match, and again after a load finds none.
     */
    private FriendUserAdapter objAdapter;
    private UserFriendsTable objUserFriendsTable;
    private FriendsStatusTable objUserStatusTable;
    private CommonClass objCommonCass;
    private Dialog _dialog;
    private CheckBox allUnfollowCheckBox;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ten_per_day, container, false);
        objCommonCass = new CommonClass(getActivity());
        objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(getActivity()));
        objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(getActivity()));
        // A single loader dialog serves every load of this view. It is shown in startLoadValue and
        // dismissed at the end of getValueFromDataBase.
        _dialog = objCommonCass.birdLoader();

        userListView = (ListView) view.findViewById(R.id.tpd_userListView);
        resultTV = (TextView) view.findViewById(R.id.tpd_resultTV);
        unfollowBtn = (Button) view.findViewById(R.id.tpd_unfollowBtn);
        allUnfollowCheckBox = (CheckBox) view.findViewById(R.id.tpd_allunfollowCB);
        refreshImgBtn = (ImageButton) view.findViewById(R.id.tpd_refreshImgBtn);

        // Refresh repeats the local database scan and does not fetch anything from the API.
        refreshImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadValue();
            }
        });

        // Select-all works only while the last load has found users. Otherwise objAdapter is null,
        // and the change is only logged.
        allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                objCommonCass.Log("////////////// now");
                if (objAdapter != null) {
                    objAdapter.selectAllUserForUnfollow(value);
                } else {
                    objCommonCass.Log("its not working now");
                }

            }
        });

        // With an adapter present, the size of the selection decides the step: for example, two
        // checked users send a map of size 2 to unFollowUser, and an empty map only shows a toast.
        unfollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objAdapter != null) {
                    HashMap<String, UserItem> selectedUserList = objAdapter.getUserForUnfollow();
                    objCommonCass.Log("Total size: " + selectedUserList.size());
                    if (selectedUserList.size() > 0)
                        unFollowUser(selectedUserList);
                    else
                        objCommonCass.showToast("No member is selected to unfollow");
                } else {
                    objCommonCass.showToast("There is no member to select.");
                }
            }
        });

        // A load starts while the view is being created, so the loader dialog is up before the
        // view is returned.
        startLoadValue();

        return view;
    }

    private void startLoadValue() {
        _dialog.show();
        // Database reads happen on this new thread. Only the list and visibility changes are
        // posted back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                getValueFromDataBase();
            }
        }.start();
    }


    private void getUserFriendsListData() {

        // With rows present for a null filter, the friends are read locally. Otherwise the API is
        // asked for the full friends list first.
        if (objUserFriendsTable.isRecordExist(null)) {
            objCommonCass.Log("call data base...");
            getValueFromDataBase();
        } else {
            objCommonCass.Log("call api..");
            callApiForGetAllUserFriendsList();
        }

    }

    private void callApiForGetAllUserFriendsList() {
        // Once the friends are fetched, onGetFriendList scans the database again. On failure the
        // status message is shown.
        GetAllFriendsApi obj = new GetAllFriendsApi(getActivity()) {
            @Override
            public void onGetFriendList(String value) {
                getValueFromDataBase();
            }

            @Override
            public void onFailed(String status) {
                objCommonCass.showMSGInUi(status);
            }
        };
        obj.execute("");
    }

    //Get friends who posted 10 to 19 statuses today
    private void getValueFromDataBase() {
        final ArrayList<UserItem> userList = new ArrayList<UserItem>();
        UserItem userItem;
        String wClause = null;
        // Null selection and arguments return the whole friends table.
        Cursor cursor = objUserFriendsTable.getAllData(null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // This _id is matched against source_id in the status table to count one
                    // friend's statuses.
                    long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                    // Selects this friend's statuses dated today.
                    wClause = "source_id= '" + id + "' and date(status_date) = Date('" + objCommonCass.getCurrentDate() + "')";
                    Cursor c = objUserStatusTable.getAllData(wClause, null);
                    if (c != null) {
                        // Selection rests on the count alone: 9 statuses today are left to
                        // FivePerDayFragmant, 10 through 19 are listed here, and 20 or more are
                        // not listed.
                        if ((c.getCount() >= 10) && (c.getCount() < 20)) {
                            userItem = new UserItem();
                            userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                            userItem.name = cursor.getString(cursor.getColumnIndex("name"));
                            userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
                            userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
                            userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));
                            objCommonCass.Log("User following me back: "+userItem.user_following_me);
                            userList.add(userItem);
                        }
                        // Each friend's status cursor is closed before the loop moves on, whether
                        // or not that friend qualified.
                        c.close();
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // If the fragment lost its activity during the scan, getActivity returns null and the list
        // is dropped without touching the views.
        final Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            public void run() {
                if (userList.size() > 0) {
                    objAdapter = new FriendUserAdapter(activity, userList);
                    userListView.setAdapter(objAdapter);
                    userListView.setVisibility(View.VISIBLE);
                    resultTV.setVisibility(View.INVISIBLE);
                    objCommonCass.showFeedBackMessage();

                } else {
                    // An empty result hides the list and drops objAdapter, so select-all and
                    // unfollow no longer act on the previous users.
                    objAdapter = null;
                    userListView.setVisibility(View.INVISIBLE);
                    resultTV.setVisibility(View.VISIBLE);
                }
                // Select-all is reset after every load. When it was checked, this fires the
                // listener with false against the new adapter, or with only a log when there is
                // none.
                allUnfollowCheckBox.setChecked(false);
            }
        });
        // Dismissal happens even when no activity was available for the UI update.
        _dialog.dismiss();
    }

    //Unfollow selected user
    private void unFollowUser(HashMap<String, UserItem> selectedUserList) {

        UnFollowUserApi objUnFollowUser = new UnFollowUserApi(getActivity()) {
            @Override
            public void onSuccessUnFollowUser(String value) {
                // After unfollowing, the list is reloaded so it reflects the current table
                // contents.
                startLoadValue();
            }

            @Override
            public void onFailed(String status) {
                objCommonCass.showMSGInUi(status);

            }
        };
        // The selected users are handed to the task before it starts.
        objUnFollowUser.setselectedUserList(selectedUserList);
        objUnFollowUser.execute("");
    }

}
