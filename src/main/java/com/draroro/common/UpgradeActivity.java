/*
 * Drives a one-item upgrade purchase. It starts billing setup, then on the inventory check either
 * reports that the ad-removal item is already owned or starts buying it; after a successful
 * purchase it restarts the app.
 */
package com.draroro.common;

import android.os.Bundle;
import android.widget.Toast;

import com.draroro.adsmanager.AdBase;
import com.draroro.twitterapp.R;

public class UpgradeActivity extends BaseActivity {

	static final String TAG = "UpgradeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		init(ConstantValue.base64EncodedPublicKey, false);
	}

	@Override
	protected void onInventoryCheckFinished() {
		if (getCheckState(AdBase.REMOVE_ADS)) {
			Toast.makeText(this, "You have already upgraded", Toast.LENGTH_LONG).show();
		} else {
			purchaseProduct(AdBase.REMOVE_ADS);
		}
	}

	@Override
	protected void onPurchaseFinished() {
		if (getCheckState(AdBase.REMOVE_ADS)) {
			// item successfully purchased.
			Toast.makeText(this, "Thank you your app is upgraded", Toast.LENGTH_LONG).show();
			// Restarts so the app comes up again in the upgraded state.
			restartApp();
		} else {
			// When the item is still not owned, the base class handles the outcome.
			super.onPurchaseFinished();
		}
	}
}
