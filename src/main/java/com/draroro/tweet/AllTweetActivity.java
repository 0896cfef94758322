package com.draroro.tweet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.draroro.adapter.TweetAdapter;
import com.draroro.common.CommonClass;
import com.draroro.tweetapi.GetAllTweet;
import com.draroro.twitterapp.R;

import twitter4j.ResponseList;

/**
 * This Activity use to show all twitter friends Timeline data
 * 
 */
public class AllTweetActivity extends Activity {

	private ListView allTweetListView;
	private GetAllTweet objGetAllTweet;
	private TweetAdapter objAdapter;
	private CommonClass objCommonCass;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_all);
		objCommonCass = new CommonClass(this);
		allTweetListView = (ListView) findViewById(R.id.ta_allTweetListView);
		// Failures are shown through the shared message helper; fetched statuses fill the list.
		objGetAllTweet = new GetAllTweet(this) {

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}

			@Override
			public void onAllTweetList(ResponseList<twitter4j.Status> uList) {
				objAdapter = TweetAdapter.fromStatuses(AllTweetActivity.this, uList);
				allTweetListView.setAdapter(objAdapter);
			}
		};
		// The fetch runs once per activity creation. An AsyncTask instance cannot be executed a
		// second time.
		objGetAllTweet.execute("");
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tweet_option, menu);
		return true;
	}

	/**
	 * The create item opens the compose screen. The superclass result is still returned for every
	 * item, including that one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_createTweet:
			startActivity(new Intent(this, UpdateTweetActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
