/*
 * Shows every stored tweet of one user, whose id, name, screen name and image arrive as intent
 * extras. On start it checks the local status table for rows with that user's source_id and calls
 * GetUsersAllTweetApi only when there are none. The API's success callback just rereads the table,
 * so fetched tweets reach the list through the stored rows. Each load builds a new TweetAdapter
 * and attaches the row click handler again, and that handler opens a TweetAlert for the tapped
 * tweet. The refresh button always goes to the API, and the close button finishes the activity.
 */
package com.draroro.favoritelist;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.TweetAdapter;
import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.UserStatus;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.lazyloading.ImageLoader;
import com.draroro.tweetapi.GetUsersAllTweetApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;

/***************************************************************************
    * @Description : UserTweetActivity Activity is used for showing user all tweet
 ***************************************************************************/
public class UserTweetActivity extends BaseActivity implements ConstantValue{

    private ImageButton refreshBtn;
    private TextView resultTV,userNameTV;
    private Button cancelMemberBtn;
    /**
     * Kept in a field because the refresh handler and each TweetAlert still need it after onCreate
     * returns.
     */
    private long userId = 0;
    private String userName= "";
    /**
     * Screen name and image come from the extras and are only passed on to TweetAlert.
     */
    private String userScreenName= "";
    private String userImage= "";
    private ListView userTweetListView;
    /**
     * Replaced on every non-empty database load, so its row click listener must be set again after
     * each load.
     */
    private TweetAdapter objAdapter;
    private CommonClass objCommonCass;
    private ImageLoader objImageLoader;
    private FriendsStatusTable objStatusTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_tweet_activity);
        objCommonCass= new CommonClass(this);
        objImageLoader= new ImageLoader(this);
        objStatusTable= new FriendsStatusTable(new DatabaseHelper(this));
        // A missing USER_ID_KEY leaves 0 here, and the lookup below then matches source_id '0'.
        userId= getIntent().getExtras().getLong(USER_ID_KEY);

        // getting user details
        userName= getIntent().getExtras().getString(USER_NAME_KEY);
        userScreenName= getIntent().getExtras().getString(USER_SCREEN_NAME_KEY);
        userImage= getIntent().getExtras().getString(USER_IMAGE_KEY);

        CommonClass.Log(userName +"User Id in activity :"+userImage);

        refreshBtn= (ImageButton)findViewById(R.id.uta_refreshImgBtn);
        userTweetListView= (ListView)findViewById(R.id.uta_userTweetListView);
        resultTV= (TextView)findViewById(R.id.uta_resultTV);
        userNameTV= (TextView)findViewById(R.id.uta_userNameTV);
        userNameTV.setText(""+userName);
        cancelMemberBtn= (Button)findViewById(R.id.uta_cancelUserBtn);

        cancelMemberBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh calls the API even when cached rows exist.
                getUserTweet(userId);
            }
        });

        // Any status row with this source_id means the cached tweets are shown at once with no
        // network call. Otherwise the tweets are fetched first.
        if(objStatusTable.isRecordExist("source_id = '"+userId+"'"))
        {
            getValueFromDataBase();
        }else
        {
            getUserTweet(userId);
        }
    }

    /***************************************************************************
              * @Description : getValueFromDataBase method is used for getting data from DataBase
             " and showing data in the list view
     ***************************************************************************/

    private void getValueFromDataBase()
    {
        ArrayList<UserStatus> userList= new ArrayList<UserStatus>();
        String whereClause = "source_id = '"+userId+"'";
        // Wrapping status_date in Datetime makes the sort use SQLite's normalized date form, and
        // desc puts the newest tweet first.
        String otherClause= " order by Datetime(status_date) desc";
        Cursor cursor= objStatusTable.getAllData(whereClause,otherClause);
        // moveToFirst is false for an empty result, so an empty result leaves userList empty and
        // the else branch below shows resultTV.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserStatus userStatus = new UserStatus();
                userStatus._id= cursor.getLong(cursor.getColumnIndex("_id"));
                userStatus.status_text= cursor.getString(cursor.getColumnIndex("stuats_text"));
                userStatus.source_id= cursor.getLong(cursor.getColumnIndex("source_id"));
                userStatus.source_name= cursor.getString(cursor.getColumnIndex("source_name"));
                userStatus.source_screen_name= cursor.getString(cursor.getColumnIndex("source_screen_name"));
                userStatus.source_image= cursor.getString(cursor.getColumnIndex("source_image"));
                userStatus.isFavourite= cursor.getInt(cursor.getColumnIndex("isFavorite"));
                userStatus.isRetweetByMe= cursor.getInt(cursor.getColumnIndex("isRetweetedByMe"));
                userStatus.status_date= cursor.getString(cursor.getColumnIndex("status_date"));
                userList.add(userStatus);
            } while (cursor.moveToNext());
        }
        // Closed before the list is built, because every value has already been copied into
        // UserStatus objects.
        if (cursor != null)
            cursor.close();
        if(userList.size()>0)
        {
            objAdapter= new TweetAdapter(this,userList);
            userTweetListView.setAdapter(objAdapter);
            userTweetListView.setVisibility(View.VISIBLE);
            resultTV.setVisibility(View.INVISIBLE);
            // Must come after objAdapter is assigned, because setOnClickListener calls into it.
            setOnClickListener();
            objCommonCass.showFeedBackMessage();
        }else
        {
            userTweetListView.setVisibility(View.INVISIBLE);
            resultTV.setVisibility(View.VISIBLE);
        }
    }

    /***************************************************************************
              * @Description : getUserTweet method is used for getting user all twwt from a user
             " using API
     ***************************************************************************/

    private void getUserTweet(long userId)
    {
        GetUsersAllTweetApi objAllTweet= new GetUsersAllTweetApi(this)
        {
            public void onAllTweetList(String uList)
            {
              // The result string is ignored, and the list is rebuilt from the status table.
              getValueFromDataBase();
            }
            public void onFailed(String msg)
            {
               objCommonCass.showMSGInUi(msg);
                // A failure hides the list and shows resultTV, even if cached tweets were on
                // screen before.
                userTweetListView.setVisibility(View.INVISIBLE);
                resultTV.setVisibility(View.VISIBLE);
            }
        };
        objAllTweet.setUserId(userId);
        objAllTweet.execute("");
    }

    /***************************************************************************
              * @Description : setOnClickListener method is used for setting on click on tweet row
     ***************************************************************************/

    private void setOnClickListener()
    {
        objAdapter.setTweetLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on each clicked row view being tagged with its UserStatus.
                UserStatus status= (UserStatus)v.getTag();

                // TweetAlert gets the tapped tweet's _id, the shown user's details and the shared
                // ImageLoader.
                TweetAlert obj= new TweetAlert(UserTweetActivity.this,status._id,userId,userName,userScreenName,userImage,objImageLoader);
                obj.show();
            }
        });
    }
}
