package com.draroro.welcomepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.draroro.bulkfollow.BulkFollowesActivity;
import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFollowerTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.database.UserListTable;
import com.draroro.database.UserMentionStatusTable;
import com.draroro.favoritelist.UserFavoruteListActivity;
import com.draroro.lessengaged.LessEngagedTabActivity;
import com.draroro.nottweeted.NotTweetedTabActivity;
import com.draroro.serviceapi.APIServiceClass;
import com.draroro.settings.SettingsPage;
import com.draroro.spamaccount.SpamUserListActivity;
import com.draroro.toptwitterfriend.TopTwitterFriendTabActivity;
import com.draroro.tweetmuch.TweetMuchTabActivity;
import com.draroro.twitterapp.R;
import com.draroro.userlogin.TwitterApp;

/**
 * this class show the welcome page after login.
 */
public class UserWelcomePage extends BaseActivity implements ConstantValue {
	/**
	 * declare all basic objects.
	 */
	private LinearLayout bulkUnfollowBtn, lessEnagedBtn, spamAcountBtn,
			MyListBtn, tweetMuchBtn, topTwitterFriendBtn, notTweetBtn;
	private SaveData objSaveData;
	private CommonClass objCommonClass;

	/**
	 * Builds the welcome menu. Each button only starts its screen and leaves this one on the back
	 * stack, so Back returns here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_page);
		objSaveData = new SaveData(this);
		objCommonClass = new CommonClass(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.app_logo);
		// show the user name as title once it has been saved.
		if (!objSaveData.get(USER_NAME_KEY).equals(USER_NAME_KEY)) {
			// The title is set only when the stored user name differs from the key string itself;
			// otherwise the action bar keeps its default title.
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(""
					+ objSaveData.get(USER_NAME_KEY)
							.toString());
		}
		// initialize the all widgets of view.

		lessEnagedBtn = (LinearLayout) findViewById(R.id.atp_lessEngagedBtn);
		bulkUnfollowBtn = (LinearLayout) findViewById(R.id.atp_bulkFollowBtn);
		MyListBtn = (LinearLayout) findViewById(R.id.atp_myListBtn);
		spamAcountBtn = (LinearLayout) findViewById(R.id.atp_spambtn);
		tweetMuchBtn = (LinearLayout) findViewById(R.id.atp_tweetingMuchBtn);
		topTwitterFriendBtn = (LinearLayout) findViewById(R.id.atp_topTwitterFriendBtn);
		notTweetBtn = (LinearLayout) findViewById(R.id.atp_notTweetedBtn);

		lessEnagedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// move to the less engaged screen.
				startActivity(new Intent(UserWelcomePage.this,
						LessEngagedTabActivity.class));
			}
		});

		bulkUnfollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// move to the bulk unfollow screen.
				startActivity(new Intent(UserWelcomePage.this,
						BulkFollowesActivity.class));
			}
		});
		MyListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// move to the my list screen.
				startActivity(new Intent(UserWelcomePage.this,
						UserFavoruteListActivity.class));
			}
		});
		spamAcountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserWelcomePage.this,
						SpamUserListActivity.class));
			}
		});
		tweetMuchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserWelcomePage.this,
						TweetMuchTabActivity.class));
			}
		});
		topTwitterFriendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserWelcomePage.this,
						TopTwitterFriendTabActivity.class));
			}
		});
		notTweetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserWelcomePage.this,
						NotTweetedTabActivity.class));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login_page, menu);
		menu.findItem(R.id.mlp_settingBtn);
		menu.findItem(R.id.applogo);
		return true; // return true to display menu;
	}

	/**
	 * Handles the action bar items. The chosen action runs first, then the call falls through to
	 * the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// settings option
		case R.id.mlp_settingBtn:
			gotoSettingPage();
			break;
		// signout option
		case R.id.mlp_signoutBtn:
			confermationAlert();
			break;
		// move to the back;
		case android.R.id.home:
			// The service is stopped here before finishing, and onPause will also stop it as the
			// screen closes. A second stop request is harmless.
			closeRunningServices();
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * it will display the confermation to signout.
	 */
	private void confermationAlert() {
		AlertDialog.Builder _alert = new AlertDialog.Builder(this);
		_alert.setMessage("Are you sure to logout ?");

		// The Yes label comes from the adsmanager resources, while the No label comes from this
		// app's resources.
		_alert.setPositiveButton(getText(com.draroro.adsmanager.R.string.btn_yes).toString(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						usersignOut();
					}
				});

		// With a null listener, No only dismisses the dialog and nothing is removed.
		_alert.setNegativeButton(getText(R.string.btn_no).toString(), null);
		_alert.create().show();
	}

	/**
	 * this function delete all user data saved in sharepreferences. stop
	 * running services.
	 */
	private void usersignOut() {
		// stop services.
		closeRunningServices();
		// remove all values from saved userdata
		objSaveData.remove(CURSOR_FRIENDS_KEY);
		// Only the Yes button of the confirmation dialog reaches this method. The service is
		// stopped before these saved values and the tables below are removed.
		objSaveData.remove(CURSOR_FOLLOWER_KEY);
		objSaveData.remove(FIRST);
		// The saved OAuth token and secret are cleared along with the paging cursors.
		objSaveData.remove("oauth_token");

		objSaveData.remove("oauth_token_secret");
		// remove user friends table
		new UserFriendsTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// Each table is given its own new DatabaseHelper, and the tables are deleted one after
		// another.
		new UserFollowerTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// remove user twitter list table.
		new UserListTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// remove user favorite list table.
		new FavoriteMemberTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// remove user direct msg table.
		new DirectMessageTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// remove friends status table.
		new FriendsStatusTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// remove user mention status table.
		new UserMentionStatusTable(new DatabaseHelper(UserWelcomePage.this))
				.deleteTable();
		// signout and move to login page.
		Intent intent = new Intent(UserWelcomePage.this, TwitterApp.class);
		// CLEAR_TOP removes any screens above an existing login screen in the task. The finish()
		// below removes this screen if the login screen was not already on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * this function terminate running services.
	 */
	private void closeRunningServices() {
		// The service is stopped through the application context.
		Intent serviceIntent = new Intent(getApplicationContext(),
				APIServiceClass.class);
		serviceIntent.addCategory(getApplicationContext().getPackageName());
		stopService(serviceIntent);
		CommonClass.Log("stop services");
		CommonClass.Log("stop streaming");
	}

	/**
	 * Runs every time this screen leaves the foreground, including when one of its own buttons
	 * opens another screen, so the API service is stopped before any child screen appears.
	 */
	@Override
	public void onPause() {
		super.onPause();
		closeRunningServices();
	}

	/**
	 * this function goto the settings page.
	 */
	private void gotoSettingPage() {
		startActivity(new Intent(UserWelcomePage.this, SettingsPage.class));
	}
}
