/*
 * Robolectric tests that drive the settings screen's buttons, the upgrade screen's purchase check,
 * the banner and interstitial ads, and the app's connectivity broadcast receiver. Each test opens
 * screens through TestSupport and reads what they started from the activity's shadow. The click
 * helper taps a button and returns the intent it started. Remove-ads ownership set through
 * BillingService.setOwned decides whether the upgrade screen tries to buy and whether screens add
 * a banner, so the owned test builds one screen before setting it.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.draroro.adsmanager.AdBase;
import com.draroro.common.UpgradeActivity;
import com.draroro.settings.SettingsPage;
import com.draroro.twitterapp.R;
import com.draroro.userlogin.WifiStateReceiver;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings, remove ads, ads and the connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {

	/**
	 * The Robolectric application, used both to record billing ownership and to look up registered
	 * receivers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsButtonsOpenUpgradeRatingSharingMoreAppsAndPrivacy() {
		// setup() runs create, start and resume, so the buttons have their click listeners before
		// they are tapped.
		SettingsPage settings = TestSupport.open(SettingsPage.class);

		// Each click consumes one intent from the shadow's queue of started activities, so the
		// checks follow the same order as the taps.
		assertEquals(UpgradeActivity.class.getName(), click(settings, R.id.adsRemoveBtn).getComponent().getClassName());

		Intent rate = click(settings, R.id.appraterBT);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.draroro.twitterapp", rate.getDataString());

		Intent chooser = click(settings, R.id.shareappBT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share chooser carries the real ACTION_SEND intent as its EXTRA_INTENT, which is
		// unwrapped here.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.draroro.twitterapp"));

		Intent more = click(settings, R.id.moreappBT);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market", more.getData().getScheme());

		Intent privacy = click(settings, R.id.privacyBT);
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https", privacy.getData().getScheme());
	}

	@Test
	public void upgradeBuysAfterTheInventoryCheck_unpaidLeavesAdsOn() {
		UpgradeActivity upgrade = TestSupport.open(UpgradeActivity.class);
		// With nothing owned the screen goes on to the purchase, which fails here with this toast;
		// waitFor turns the main looper until the toast appears.
		TestSupport.waitFor(() -> ShadowToast.showedToast("The purchase did not go through. Please try again."));
		assertFalse(upgrade.getCheckState(AdBase.REMOVE_ADS));

		// a screen shows the banner; an interstitial opens the next screen once loaded and closed
		SettingsPage settings = TestSupport.open(SettingsPage.class);
		LinearLayout banner = settings.findViewById(R.id.adView_ref);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// Idling the main looper lets the banner finish loading before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Advertisement", ((TextView) banner.getChildAt(0)).getText().toString());
		// The intent is the screen to start once the interstitial has loaded and closed; follow
		// then fails unless UpgradeActivity was started.
		settings.showInterstitialAd("interstitial", new Intent(settings, UpgradeActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.follow(settings, UpgradeActivity.class);
	}

	@Test
	public void ownedRemoveAds_upgradeSaysSoWithoutBuying_andScreensShowNoBanner() {
		// a screen opened before the item is owned shows its banner until it is resumed
		ActivityController<SettingsPage> before = Robolectric.buildActivity(SettingsPage.class).setup();
		// Kept so this earlier screen's banner can be checked again after ownership changes.
		LinearLayout beforeBanner = before.get().findViewById(R.id.adView_ref);
		assertEquals(1, beforeBanner.getChildCount());
		// Ownership is recorded only after the first screen is set up, so that screen still holds
		// one banner child at this point.
		BillingService.setOwned(app, AdBase.REMOVE_ADS);
		UpgradeActivity upgrade = TestSupport.open(UpgradeActivity.class);
		TestSupport.waitFor(() -> ShadowToast.showedToast("You have already upgraded"));
		// Exactly one toast, so the screen did not also report a failed purchase.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(upgrade.getCheckState(AdBase.REMOVE_ADS));

		SettingsPage settings = TestSupport.open(SettingsPage.class);
		assertEquals(0, ((LinearLayout) settings.findViewById(R.id.adView_ref)).getChildCount());
		// Pausing and resuming makes the earlier screen check ownership again, which empties its
		// banner container.
		before.pause().resume();
		assertEquals(0, beforeBanner.getChildCount());
	}

	@Test
	public void wifiStateReceiverGetsConnectivityChanges() {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		boolean registered = false;
		// getReceiversForIntent lists the receivers that match the intent; the |= makes registered
		// true if any of them is a WifiStateReceiver.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
			registered |= receiver instanceof WifiStateReceiver;
		}
		assertTrue(registered);
		// The broadcast is delivered when the main looper idles; the test only requires that the
		// receiver handles it without throwing.
		app.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps a settings button and returns the activity intent it started, or null if it started
	 * none.
	 */
	private static Intent click(SettingsPage settings, int button) {
		settings.findViewById(button).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}
}
