/*
 * Full-screen settings screen whose buttons open the upgrade screen, rate and share the app
 * through AppRater, show the store's more-apps page and open a privacy page in a browser. The
 * action bar offers Up navigation, which finishes the activity, and shows the saved user name as
 * its title when one is stored.
 */
package com.draroro.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.common.UpgradeActivity;
import com.draroro.twitterapp.R;

import org.codechimp.apprater.AppRater;

public class SettingsPage extends BaseActivity implements ConstantValue {
	private Button removeAdsBtn;
	private Button appraterBT;
	private Button privacyBT;
	private Button shareappBT;
	private Button moreappBT;
	private SaveData objSaveData;
	private CommonClass objCommonClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting);
		objSaveData = new SaveData(this);
	    objCommonClass=new CommonClass(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The title is set only when the saved value differs from the key string itself; otherwise
		// the default title stays.
		if(!objSaveData.get(USER_NAME_KEY).equals(USER_NAME_KEY)){
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(""+objSaveData.get(USER_NAME_KEY).toString());
		}
		removeAdsBtn = (Button) findViewById(R.id.adsRemoveBtn);
		privacyBT = (Button) findViewById(R.id.privacyBT);
		appraterBT = (Button) findViewById(R.id.appraterBT);
		shareappBT = (Button) findViewById(R.id.shareappBT);
		moreappBT = (Button) findViewById(R.id.moreappBT);
		removeAdsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						UpgradeActivity.class));

			}
		});
		appraterBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRater.rateNow(SettingsPage.this);

			}
		});
		shareappBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRater.shareNow(SettingsPage.this);

			}
		});
		moreappBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target URI comes from AppRater's configured market, so the page opened
				// depends on that market.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(AppRater.getMarket().getMarketMoreAppURI(getApplicationContext()));
				// With no app able to handle the store URI, startActivity throws; the exception is
				// only logged and the screen stays open.
				try 
				{
					startActivity(intent);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}

			}
		});
		privacyBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an https URI hands the page to whichever browser the system
				// picks.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/page/102"));
				startActivity(i);

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up button in the action bar closes this screen.
			finish();
			break;
		}
		// super still runs after finish(), so any other menu item falls through to default
		// handling.
		return super.onOptionsItemSelected(item);
	}

}
