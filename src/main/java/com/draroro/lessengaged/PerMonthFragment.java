/*
 * Lists friends from the local friends table who have no non-mention status row on or after the
 * date getPreviousDate(30) returns, and lets the user unfollow a chosen subset or all of them.
 * Each load queries on a background thread while a loader dialog is shown. It then posts either a
 * new FriendUserAdapter or the empty-text view to the UI thread and unticks the select-all box.
 * Unfollowing goes through UnFollowUserApi. Its success callback deletes the stored direct
 * messages sent to each unfollowed user and starts another load.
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
    * @Description : PerMonthFragment is used for showing Less engaged user list
             "Engaged interact with user in last Once per month.
 ***************************************************************************/

public class PerMonthFragment extends Fragment{

    private ListView userListView;
    private Button unfollowBtn;
    private CheckBox allUnfollowCheckBox;
    /**
     * Null after an empty load. It is assigned only inside the Runnable that getValueFromDataBase
     * posts to the UI thread.
     */
    private FriendUserAdapter objAdapter;
    private UserFriendsTable objUserFriendsTable;
    private CommonClass objCommonCass;
    private TextView resultTV;
    /**
     * A single loader dialog, created in onCreateView and shown for every load.
     */
    private Dialog _dialog;
    /**
     * Table of stored direct messages, cleaned for each user after a successful unfollow.
     */
    private DirectMessageTable objDirectMessageTable;
    private ImageButton refreshImgBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.once_per_month, container, false);

        objUserFriendsTable= new UserFriendsTable(new DatabaseHelper(getActivity()));
        objCommonCass= new CommonClass(getActivity());
        objDirectMessageTable= new DirectMessageTable(new DatabaseHelper(getActivity()));
        _dialog= objCommonCass.birdLoader();

        userListView= (ListView)view.findViewById(R.id.opm_userListView);
        resultTV= (TextView)view.findViewById(R.id.opm_resultTV);
        unfollowBtn= (Button)view.findViewById(R.id.opm_unfollowBtn);
        allUnfollowCheckBox= (CheckBox)view.findViewById(R.id.opm_allunfollowCB);
        refreshImgBtn= (ImageButton)view.findViewById(R.id.opm_refreshImgBtn);

        refreshImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from the database only and requests nothing from the API.
                startLoadValue();
            }
        });

        allUnfollowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonClass.Log("////////////// now");
                // Toggling has no effect unless the last load produced a non-empty list, because
                // objAdapter is null otherwise.
                if(objAdapter!=null)
                {
                    // Applies the checkbox state to every user in the current adapter.
                    objAdapter.selectAllUserForUnfollow(isChecked);
                }else { CommonClass.Log("its not working now"); }
            }
        });

        unfollowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(objAdapter!=null)
                {
                    // Snapshot of the ticked users. Its size decides between calling the API and
                    // showing the toast.
                    HashMap<String, UserItem> selectedUserList = objAdapter.getUserForUnfollow();
                    CommonClass.Log("Total size: " + selectedUserList.size());
                    if (selectedUserList.size() > 0) {
                        unFollowUser(selectedUserList);
                    } else {
                        objCommonCass.showToast("No member is selected to unfollow");
                    }
                }else {
                    // No adapter means the last load found nobody to list.
                    objCommonCass.showToast("There is no member to select.");
                }
            }
        });
        // Initial load. Its posted result updates the views looked up above.
        startLoadValue();
        return view;
    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method is used for starting load data inside the thread
     ***********************************************************************************************
     **********************************************************************************************/

    private void startLoadValue()
    {
        // The loader comes up before the worker thread starts the query.
        _dialog.show();
        // The database read happens on this thread, and getValueFromDataBase posts the view
        // changes back to the UI thread.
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
     * This method can call Api.
     * This method is used for getting send direct message list
     ***********************************************************************************************
     **********************************************************************************************/

    private void callApiForGetDirectMsg()
    {
        // calling api for getting send direct message list.
        GetSendDirectMessageApi obj= new GetSendDirectMessageApi(getActivity())
        {
            public void onGetFriendList(String msg)
            {
                // Rebuilds the list from the tables and ignores msg.
                getValueFromDataBase();

            }
            public void onFailed(String msg)
            {
                // On failure only the message is shown, and the current list stays.
                objCommonCass.showMSGInUi(msg);

            }
        };

        obj.execute("");
    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method can be call for getting user from data base "UserFriendsTable".
     ***********************************************************************************************
     **********************************************************************************************/

    private void getValueFromDataBase()
    {
        // Declared final because the posted Runnable reads it.
        final ArrayList<UserItem> userList= new ArrayList<UserItem>();
        // The subquery collects the source_ids of status rows with isUserMention = 0 dated at or
        // after getPreviousDate(30) at 00:00:00, and friends whose _id is among them are dropped.
        // A friend with such a row dated a day after that bound is left out. A friend whose rows
        // all fall a day before it, or who has no rows at all, is listed.
        String whereClause = "_id not in ( select source_id from user_mention_status_table where  isUserMention= 0 and Datetime(status_date) >= Datetime('"+objCommonCass.getPreviousDate(30)+" 00:00:00'))";
        Cursor cursor= objUserFriendsTable.getAllData(whereClause, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserItem userItem = new UserItem();
                // Parsed from the text of _id, so a non-numeric value raises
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
        // A detached fragment has no activity, and in that case the loaded list is discarded.
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(userList.size()>0)
                {
                    // A new adapter per load, so earlier selections are not kept.
                    objAdapter= new FriendUserAdapter(activity,userList);
                    userListView.setAdapter(objAdapter);
                    userListView.setVisibility(View.VISIBLE);
                    resultTV.setVisibility(View.INVISIBLE);
                    objCommonCass.showFeedBackMessage();
                }else
                {
                    // Null tells the checkbox and unfollow handlers that no user is available to
                    // select.
                    objAdapter= null;
                    userListView.setVisibility(View.INVISIBLE);
                    resultTV.setVisibility(View.VISIBLE);
                }
                // Unticks select-all. A change from ticked fires the listener, which either clears
                // the new adapter's selection or only logs when objAdapter is null.
                allUnfollowCheckBox.setChecked(false);
            }
        });
        // Dismissed whether or not the result reached the UI thread.
        _dialog.dismiss();

    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method can call when we unfollow any user.
     ***********************************************************************************************
     **********************************************************************************************/

    private void unFollowUser(final HashMap<String, UserItem>selectedUserList)
    {
        // Stored direct messages are deleted, and the list reloaded, only after the API reports
        // success. A failure only shows its message.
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
        // The selected map is handed to the API object before it is executed.
        objUnFollowUser.setselectedUserList(selectedUserList);
        objUnFollowUser.execute("");
    }

    /**********************************************************************************************
     *********************************************************************************************
     * This method can use for deleting messages sent to the users from the data base DirectMessageTable
     ***********************************************************************************************
     **********************************************************************************************/

    private void deleteUserFromDataBase(HashMap<String, UserItem>userList)
    {
        // Each selected user is processed independently, so HashMap order does not matter.
        for(String key: userList.keySet())
        {
            UserItem u= userList.get(key);
            CommonClass.Log("Delete Record :: "+u.screen_name);
            // Deletes the stored direct messages addressed to this screen name.
            objDirectMessageTable.deleteRecord("reciepient_name='"+u.screen_name+"'");
        }
        // The friends table is not modified here. The reload shows whatever that table now holds.
        startLoadValue();
    }
}
