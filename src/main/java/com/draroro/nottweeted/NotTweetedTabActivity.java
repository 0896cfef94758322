/*
 * Opens the not-tweeted tab screen, passing setTabs a title plus labels and fragments paired by
 * index.
 */
package com.draroro.nottweeted;

import android.os.Bundle;

import com.draroro.common.TabBaseActivity;
import com.draroro.twitterapp.R;

/**
 * Friends who have not tweeted: tabs 10, 20 and 30 days.
 */
public class NotTweetedTabActivity extends TabBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTabs reads fragments[i] for labels[i], so both arrays need the same length.
		setTabs(R.string.not_tweeted, new String[] { "10 days", "20 days", "30 days" },
				new Class<?>[] { NotTweetInTenDaysFragment.class, NotTweetInTwentyDaysFragment.class, NotTweetInThirtyDaysFragment.class });
	}
}
