/*
 * Opens the top-friends tab screen, giving setTabs a title plus labels and fragment classes
 * matched by position.
 */
package com.draroro.toptwitterfriend;

import android.os.Bundle;

import com.draroro.common.TabBaseActivity;
import com.draroro.twitterapp.R;

/**
 * Top friends by mentions: tabs top 5, 10 and 20.
 */
public class TopTwitterFriendTabActivity extends TabBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setTabs, which calls setContentView and getSupportActionBar.
		super.onCreate(savedInstanceState);
		setTabs(R.string.top_friends, new String[] { "Top 5", "Top 10", "Top 20" },
				new Class<?>[] { Top5FriendFragment.class, Top10FriendFragment.class, Top20FriendFragment.class });
	}
}
