package com.draroro.tweet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.tweetapi.GetFollowerList;
import com.draroro.tweetapi.UpdateTwitterStatus;
import com.draroro.twitterapp.R;

/**
 * This Activity use to update your status in your twitter account
 * 
 */

public class TweetActivity extends Activity {
	private EditText tweetEdit;
	private Button tweetBtn;
	private UpdateTwitterStatus objUpdateTwitterStatus;
	private CommonClass objCommonCass;
	private GetFollowerList objFollowerList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_update);
		objCommonCass = new CommonClass(this);
		tweetEdit = (EditText) findViewById(R.id.at_tweetEd);
		tweetBtn = (Button) findViewById(R.id.at_tweetBtn);
		tweetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postYourTweet();
			}
		});
	}

	/**
	 * Only non-empty input starts the update. An empty field shows a prompt and starts nothing.
	 */
	private void postYourTweet() {
		if (tweetEdit.getText().length() > 0) {
			// A new task for each post, since a task runs only once. Success shows the message and
			// clears the input. Failure only shows the message.
			objUpdateTwitterStatus = new UpdateTwitterStatus(this) {

				@Override
				public void onUpdate(String msg) {
					objCommonCass.showMSGInUi(msg);
					// The field is cleared only on success, so a failed post keeps the typed text for
					// another try.
					tweetEdit.setText("");
				}

				@Override
				public void onFailed(String msg) {
					objCommonCass.showMSGInUi(msg);
				}
			};
			objUpdateTwitterStatus.updateTweet(tweetEdit.getText().toString(), 0, ConstantValue.UPDATE_STATUS);
			objUpdateTwitterStatus.execute("");
		} else {
			objCommonCass.showMSGInUi("please enter your tweet");
		}
	}
}
