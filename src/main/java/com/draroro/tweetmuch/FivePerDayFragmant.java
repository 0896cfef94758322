/*
 * Lists friends from the local database who posted between five and nine statuses today, and lets
 * the user select some and unfollow them. onCreateView wires the views and starts a load.
 * startLoadValue shows the loader and runs getValueFromDataBase on a new thread. That method scans
 * the friends table, counts each friend's statuses for today and posts the matches to the UI
 * thread, where a FriendUserAdapter is built. The select-all box and the unfollow button both work
 * through the shared objAdapter field, and a successful unfollow starts a new load.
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

public class FivePerDayFragmant extends Fragment implements ConstantValue {
    private ListView userListView;
    private TextView resultTV;
    private Button unfollowBtn;
    private ImageButton refreshImgBtn;
    /**
     * Holds the users from the last load that found any, together with their unfollow selection.
     * It is null before the first load finishes and after a load that finds nobody.
     */
    private FriendUserAdapter objAdapter;
    private UserFriendsTable objUserFriendsTable;
    private FriendsStatusTable objUserStatusTable;
    private CommonClass objCommonCass;
    private Dialog _dialog;
    private CheckBox allUnfollowCheckBox;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.five_per_day, container, false);
        objCommonCass = new CommonClass(getActivity());
        objUserFriendsTable = new UserFriendsTable(new DatabaseHelper(getActivity()));
        objUserStatusTable = new FriendsStatusTable(new DatabaseHelper(getActivity()));
        // One loader dialog is made per view and reused by every load. startLoadValue shows it and
        // getValueFromDataBase dismisses it.
        _dialog = objCommonCass.birdLoader();

        userListView = (ListView) view.findViewById(R.id.fpd_userListView);
        resultTV = (TextView) view.findViewById(R.id.fpd_resultTV);
        unfollowBtn = (Button) view.findViewById(R.id.fpd_unfollowBtn);
        allUnfollowCheckBox = (CheckBox) view.findViewById(R.id.fpd_allunfollowCB);
        refreshImgBtn = (ImageButton) view.findViewById(R.id.fpd_refreshImgBtn);


        // Refresh only re-reads the local tables. It does not call the friends API.
        refreshImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadValue();
            }
        });

        // objAdapter is set only while the last load found at least one user. Otherwise, toggling
        // select-all only logs.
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

        // The button checks first for an adapter, then for a selection. For example, three checked
        // users give a map of size 3 that goes to unFollowUser, while zero checked users only show
        // a toast.
        unfollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(objAdapter!=null){
                    HashMap<String,UserItem> selectedUserList = objAdapter.getUserForUnfollow();
                    objCommonCass.Log("Total size: "+selectedUserList.size());
                    if(selectedUserList.size()>0)
                        unFollowUser(selectedUserList);
                    else
                        objCommonCass.showToast("No member is selected to unfollow");
                }else{
                    objCommonCass.showToast("There is no member to select.");
                }
            }
        });

        // The first load starts as soon as the view is created, so the loader is visible before
        // the view is returned.
        startLoadValue();
        return view;
    }

    private void startLoadValue(){
        _dialog.show();
        // The database scan runs on a fresh thread so the UI thread is not blocked. The results
        // come back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                getValueFromDataBase();
            }
        }.start();
    }

    private void getUserFriendsListData() {

        // If isRecordExist reports rows for a null filter, the local table is read. Otherwise the
        // friends list is fetched from the API first.
        if (objUserFriendsTable.isRecordExist(null)) {
            objCommonCass.Log("call data base...");
            getValueFromDataBase();
        } else {
            objCommonCass.Log("call api..");
            callApiForGetAllUserFriendsList();
        }

    }

    private void callApiForGetAllUserFriendsList() {
        // After the API fetch, onGetFriendList re-reads the database. A failure shows the status
        // text instead.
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


    //Get friends who posted 5 to 9 statuses today
    private void getValueFromDataBase() {
        final ArrayList<UserItem> userList = new ArrayList<UserItem>();
        UserItem userItem;
        String wClause = null;
        // Passing null for the selection and its arguments reads every row of the friends table.
        Cursor cursor = objUserFriendsTable.getAllData(null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The friend's _id is used as the source_id key when looking up that friend's
                    // statuses.
                    long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                    // Matches this friend's statuses dated today.
                    wClause = "source_id= '" + id + "' and date(status_date) = Date('" + objCommonCass.getCurrentDate() + "')";
                    Cursor c = objUserStatusTable.getAllData(wClause, null);
                    if (c != null) {
                        // Only the row count is used: 4 statuses today are skipped, 5 to 9 are
                        // listed, and 10 falls into the 10 to 19 range that TenPerDayFragmant
                        // shows.
                        if ((c.getCount() >= 5) && (c.getCount() < 10)) {
                            userItem = new UserItem();
                            userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                            userItem.name = cursor.getString(cursor.getColumnIndex("name"));
                            userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
                            userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
                            userItem.user_following_me = cursor.getInt(cursor.getColumnIndex("user_following_me"));
                            objCommonCass.Log("User following me back: "+userItem.user_following_me);
                            userList.add(userItem);
                        }
                        // The per-friend cursor is closed whether or not the friend matched, so
                        // each friend's query releases its cursor before the next one opens.
                        c.close();
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // getActivity can return null if the fragment was detached while the thread ran. The UI
        // update is then skipped, and the collected list is discarded.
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
                    // When no user matches, the old adapter and its selection are dropped and the
                    // list is hidden.
                    objAdapter = null;
                    userListView.setVisibility(View.INVISIBLE);
                    resultTV.setVisibility(View.VISIBLE);
                }
                // Unchecking after each load keeps a stale select-all from appearing over a new
                // list. If the box was checked, the change fires the listener with false.
                allUnfollowCheckBox.setChecked(false);
            }
        });
        // The dialog is dismissed even when no activity was available for the UI update.
        _dialog.dismiss();
    }

    private void unFollowUser(HashMap<String,UserItem> selectedUserList) {

        UnFollowUserApi objUnFollowUser = new UnFollowUserApi(getActivity()) {
            @Override
            public void onSuccessUnFollowUser(String value) {
                // A successful unfollow triggers a full reload, so the list and adapter are
                // rebuilt from the tables.
                startLoadValue();
            }

            @Override
            public void onFailed(String status) {
                objCommonCass.showMSGInUi(status);

            }
        };
        // The selection map must be set before execute, because the task is started on the very
        // next step.
        objUnFollowUser.setselectedUserList(selectedUserList);
        objUnFollowUser.execute("");
    }
}
