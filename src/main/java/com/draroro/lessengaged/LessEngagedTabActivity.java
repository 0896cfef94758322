package com.draroro.lessengaged;

import android.os.Bundle;

import com.draroro.common.TabBaseActivity;
import com.draroro.twitterapp.R;

/**
 * Less engaged friends: tabs per day, per week and per month.
 */
public class LessEngagedTabActivity extends TabBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabs(R.string.less_engaged, new String[] { "Per day", "Per week", "Per month" },
				new Class<?>[] { PerDayFragment.class, PerWeekFragment.class, PerMonthFragment.class });
	}
}
