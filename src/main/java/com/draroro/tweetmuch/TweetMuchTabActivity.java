package com.draroro.tweetmuch;

import android.os.Bundle;

import com.draroro.common.TabBaseActivity;
import com.draroro.twitterapp.R;

/**
 * Friends who tweet too much: tabs for 5, 10 and 20 statuses a day.
 */
public class TweetMuchTabActivity extends TabBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabs(R.string.tweeting_too_much, new String[] { "5 per day", "10 per day", "20 per day" },
				new Class<?>[] { FivePerDayFragmant.class, TenPerDayFragmant.class, TwentyPerDayFragmant.class });
	}
}
