package com.draroro.common;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.draroro.twitterapp.R;

/**
 * A screen with a title, Up, and one tab a fragment; each tab's indicator is made by
 * CommonClass.getTextView on a two-state background (bg_tab_indicator), so its white label reads
 * and the current tab shows.
 */
public abstract class TabBaseActivity extends BaseActivity {

	protected void setTabs(int titleId, String[] labels, Class<?>[] fragments) {
		setContentView(R.layout.activity_tabs);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(titleId));
		CommonClass objCommonClass = new CommonClass(this);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < labels.length; i++) {
			TextView indicator = objCommonClass.getTextView(labels[i]);
			indicator.setBackgroundResource(R.drawable.bg_tab_indicator);
			tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(indicator), fragments[i], null);
		}
	}
}
