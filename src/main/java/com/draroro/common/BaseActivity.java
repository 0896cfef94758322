package com.draroro.common;

import android.os.Bundle;
import android.view.MenuItem;

import com.draroro.adsmanager.AdBase;
import com.draroro.adsmanager.AdBaseActivity;

/**
 * Base of the app's screens: sets the AdMob banner key before AdBaseActivity shows the banner, and
 * Up in the action bar returns to the previous screen.
 */
public class BaseActivity extends AdBaseActivity implements ConstantValue {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdKeyID(AdBase.ADMOB, AD_UNIT_ID);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
