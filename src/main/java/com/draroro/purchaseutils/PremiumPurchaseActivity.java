package com.draroro.purchaseutils;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;

/**
 * In-app purchase base: asks the billing service which items are owned and buys them, keeping
 * each item's flag ("1" or "0") under its sku plus IN_APP_PRCHASE_KEY.
 */
public class PremiumPurchaseActivity extends AppCompatActivity implements ConstantValue {

	/**
	 * Checks the inventory off the UI thread, stores each known item's flag, then calls
	 * onInventoryCheckFinished on the UI thread. The billing service here checks no signature,
	 * so the key is not used.
	 */
	protected void init(String base64Key, boolean debug) {
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				for (String sku : BillingService.getOwnedItems(PremiumPurchaseActivity.this)) {
					setCheckState(sku, true);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						onInventoryCheckFinished();
					}
				});
			}
		}.start();
	}

	public boolean getCheckState(String sku) {
		return IN_APP_PRCHASE_YES.equals(new SaveData(this).get(sku + IN_APP_PRCHASE_KEY));
	}

	private void setCheckState(String sku, boolean owned) {
		new SaveData(this).save(sku + IN_APP_PRCHASE_KEY, owned ? IN_APP_PRCHASE_YES : IN_APP_PRCHASE_NO);
	}

	/**
	 * Starts the purchase; its outcome is stored and onPurchaseFinished follows.
	 */
	protected void purchaseProduct(String sku) {
		setCheckState(sku, BillingService.purchase(this, sku));
		onPurchaseFinished();
	}

	protected void onInventoryCheckFinished() {
	}

	protected void onPurchaseFinished() {
		Toast.makeText(this, "The purchase did not go through. Please try again.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the app anew from its launcher screen, so every screen reads the new purchase state.
	 */
	protected void restartApp() {
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}
}
