/*
 * Lists friends from the local friends table who have no non-mention status row dated today, so
 * the user can tick some or all of them and unfollow them. Each load runs a database query on a
 * background thread behind a loader dialog. It then posts either a new adapter or the empty-text
 * view back to the UI thread. The unfollow button collects the adapter's selected users and sends
 * them to UnFollowUserApi. On success the stored direct messages to each of those users are
 * deleted and the list is loaded again. View creation and the refresh button both start the same
 * load.
 */
package com.draroro.lessengaged;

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
import com.draroro.database.DirectMessageTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.tweetapi.GetSendDirectMessageApi;
import com.draroro.tweetapi.UnFollowUserApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/***************************************************************************
    * @Description : Engaged Last Day Fragment is used for showing Less engaged user list
                    "Engaged interact with user in last day.
 ***************************************************************************/

public class PerDayFragment extends Fragment{

    private ListView userListView;
    private Button unfollowBtn;
    private CheckBox allUnfollowCheckBox;
    /**
     * Assigned only inside the Runnable that getValueFromDataBase posts to the UI thread, and
     * replaced by a fresh adapter on every non-empty load.
     */
    private FriendUserAdapter objAdapter;
    private UserFriendsTable objUserFriendsTable;
    private CommonClass objCommonCass;
    private TextView resultTV;
    /**
     * One loader dialog, created once and reused so that it is shown for each load.
     */
    private Dialog _dialog;
    /**
     * Holds the stored direct messages. Rows for users unfollowed here are removed from it.
     */
    private DirectMessageTable objDirectMessageTable;
    private ImageButton refreshImgBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.once_per_day, container, false);

        objCommonCass= new CommonClass(getActivity());
        objDirectMessageTable= new DirectMessageTable(new DatabaseHelper(getActivity()));
        objUserFriendsTable= new UserFriendsTable(new DatabaseHelper(getActivity()));

        // Built once per view so the same dialog is shown and dismissed on every load.
        _dialog= objCommonCass.birdLoader();

        userListView= (ListView)view.findViewById(R.id.opd_userListView);
        resultTV= (TextView)view.findViewById(R.id.opd_resultTV);
        unfollowBtn= (Button)view.findViewById(R.id.opd_unfollowBtn);
        allUnfollowCheckBox= (CheckBox)view.findViewById(R.id.opd_allunfollowCB);
        refreshImgBtn= (ImageButton)view.findViewById(R.id.opd_refreshImgBtn);

        refreshImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads only the local tables and calls no API.
                startLoadValue();
            }
        });

        // objAdapter is null unless the last load found at least one user; while it is null,
        // toggling only logs.
        allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(objAdapter!=null)
                {
                    // Ticks or unticks every listed user in the adapter's unfollow selection.
                    objAdapter.selectAllUserForUnfollow(isChecked);
                }else { CommonClass.Log("its not working now"); }
            }
        });

        unfollowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(objAdapter!=null)
                {
                    // The adapter's current selection, keyed by String. An empty map means nothing
                    // was ticked.
                    HashMap<String, UserItem> selectedUserList = objAdapter.getUserForUnfollow();
                    CommonClass.Log("Total size: " + selectedUserList.size());
                    if (selectedUserList.size() > 0) {
                        unFollowUser(selectedUserList);
                    } else {
                        objCommonCass.showToast("No member is selected to unfollow");
                    }
                }else {
                    // Reached when the last load found no users, so there is no adapter to take a
                    // selection from.
                    objCommonCass.showToast("There is no member to select.");
                }
            }
        });
        // The first load starts as soon as the view exists, and its posted result updates the
        // views looked up above.
        startLoadValue();
        return view;
    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method is used for start processing for load list.
     ***********************************************************************************************
     **********************************************************************************************/

    private void startLoadValue()
    {
        // The loader is shown before the worker thread starts the query.
        _dialog.show();
        // The query runs off the UI thread, and getValueFromDataBase posts its view changes back
        // through runOnUiThread.
        Thread bt= new Thread()
        {
            public void run()
            {
                getValueFromDataBase();
            }
        };
        bt.start();
    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method can be used for getting list of users send direct messages.
     ***********************************************************************************************
     **********************************************************************************************/
    private void callApiForGetDirectMsg()
    {
        // calling api for getting send direct message list.
        GetSendDirectMessageApi obj= new GetSendDirectMessageApi(getActivity())
        {
            // On success the list is rebuilt from the tables, and the callback's string is not
            // used.
            public void onGetFriendList(String msg)
            {
                getValueFromDataBase();

            }
            public void onFailed(String msg)
            {
                // A failure only shows the message. The list is left as it was.
                objCommonCass.showMSGInUi(msg);

            }
        };

        obj.execute("");

    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method is used for getting value from data base and call a method to set in the list
     ***********************************************************************************************
     **********************************************************************************************/

    private void getValueFromDataBase()
    {
        // Declared final so the Runnable posted below can still read it after this thread has
        // moved on.
        final ArrayList<UserItem> userList= new ArrayList<UserItem>();
        // Keeps friends whose _id is not the source_id of any status row with isUserMention = 0
        // dated at or after midnight of getCurrentDate(). A friend with such a row from this
        // morning is left out. One whose latest such row is from yesterday stays, and so does a
        // friend with no status rows at all.
        String whereClause = "_id not in ( select source_id from user_mention_status_table where isUserMention= 0 and  Datetime(status_date) >= Datetime('"+objCommonCass.getCurrentDate()+" 00:00:00'))";
        Cursor cursor= objUserFriendsTable.getAllData(whereClause, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserItem userItem = new UserItem();
                // _id is read as text and parsed, so a non-numeric value throws
                // NumberFormatException.
                userItem.uid = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                userItem.name = cursor.getString(cursor.getColumnIndex("name"));
                userItem.screen_name = cursor.getString(cursor.getColumnIndex("screen_name"));
                userItem.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
                userItem.user_following_me= cursor.getInt(cursor.getColumnIndex("user_following_me"));
                CommonClass.Log("User following me back: "+userItem.user_following_me);
                userList.add(userItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        // Set It list view.
        final Activity activity = getActivity();
        // getActivity() is null once the fragment is detached. In that case the loaded list is
        // dropped and the views stay as they were.
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(userList.size()>0)
                {
                    // A fresh adapter per load means ticks from the previous list do not carry
                    // over.
                    objAdapter= new FriendUserAdapter(activity,userList);
                    userListView.setAdapter(objAdapter);
                    userListView.setVisibility(View.VISIBLE);
                    resultTV.setVisibility(View.INVISIBLE);
                    objCommonCass.showFeedBackMessage();
                }else
                {
                    // Cleared so the checkbox and unfollow handlers know there is nothing to
                    // select.
                    objAdapter= null;
                    userListView.setVisibility(View.INVISIBLE);
                    resultTV.setVisibility(View.VISIBLE);
                }
                // Resets select-all for the new list. If the box was ticked, this fires the
                // checked-change listener, which either calls selectAllUserForUnfollow(false) on
                // the new adapter or only logs when there is none.
                allUnfollowCheckBox.setChecked(false);
            }
        });

        // Dismissed whether or not the result was posted to the activity.
        _dialog.dismiss();

    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method can be use for calling unFollowUser api
     ***********************************************************************************************
     **********************************************************************************************/

    private void unFollowUser(final HashMap<String, UserItem>selectedUserList)
    {
        // On success, the stored direct messages to each unfollowed user are deleted and the list
        // is reloaded. On failure the message is shown and the list stays as it is.
        UnFollowUserApi objUnFollowUser= new UnFollowUserApi(getActivity())
        {
            public void onSuccessUnFollowUser(String unFollowUserList)
            {
                deleteUserFromDataBase(selectedUserList);
            }
            public void onFailed(String msg)
            {
                objCommonCass.showMSGInUi(msg);
            }
        };
        // The API object is given the whole selected map before it runs.
        objUnFollowUser.setselectedUserList(selectedUserList);
        objUnFollowUser.execute("");
    }

    /**********************************************************************************************
     *********************************************************************************************
     * this method is used for deleting user send message from after unfollow
     *  its is to remove directly messages from database and
     *  "DirectMessageTable" using calling Api
     * @param selectedUserList
     ***********************************************************************************************
     **********************************************************************************************/

    private void deleteUserMessage(final HashMap<String, UserItem>selectedUserList)
    {
        // Sends the same unfollow request as unFollowUser and, on success, runs the same message
        // cleanup and reload.
        UnFollowUserApi objUnFollowUser= new UnFollowUserApi(getActivity())
        {
            public void onSuccessUnFollowUser(String unFollowUserList)
            {
                deleteUserFromDataBase(selectedUserList);
            }
            public void onFailed(String msg)
            {
                objCommonCass.showMSGInUi(msg);
            }
        };
        objUnFollowUser.setselectedUserList(selectedUserList);
        objUnFollowUser.execute("");
    }


    /**********************************************************************************************
     *********************************************************************************************
     * This method can be call for removing messages sent to the users from the data base "DirectMessageTable"
     ***********************************************************************************************
     **********************************************************************************************/

    private void deleteUserFromDataBase(HashMap<String, UserItem>userList)
    {
        // Each selected user is handled on its own, so HashMap iteration order has no effect.
        for(String key: userList.keySet())
        {
            UserItem u= userList.get(key);
            CommonClass.Log("Delete Record :: "+u.screen_name);
            // Removes every stored direct message whose reciepient_name equals this user's screen
            // name.
            objDirectMessageTable.deleteRecord("reciepient_name='"+u.screen_name+"'");
        }
        // Reloads the list from the friends table. This method does not change that table itself.
        startLoadValue();
    }
}
