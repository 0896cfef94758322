package com.draroro.adsmanager;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.draroro.purchaseutils.PremiumPurchaseActivity;
import com.draroro.twitterapp.R;

/**
 * initialize key and ad_type. it is generic purpose of this class
 * 
 */

public class AdBaseActivity extends PremiumPurchaseActivity {
	private AdBase ad;
	protected boolean remove_ads;
	private InterstitialAd interstitial;

	public void setAdKeyID(int adType, String adKeyID) {
		ad = AdBase.createAd(adType, adKeyID);
	}

	/**
	 * Call setAdKeyID before this, or no banner is shown.
	 */
	protected void onResume() {
		// checking for remove ads purchase
		remove_ads = getCheckState(AdBase.REMOVE_ADS);
		LinearLayout adviewLL = (LinearLayout) findViewById(R.id.adView_ref);
		if (ad != null) {
			ad.resume(this, adviewLL, !remove_ads);
		}
		super.onResume();
	}

	public void onPause() {
		if (ad != null) {
			ad.pause();
		}
		super.onPause();
	}

	public void onDestroy() {
		if (ad != null) {
			ad.destory();
		}
		super.onDestroy();
	}

	/**
	 * create interstitial ads
	 */
	public void showInterstitialAd(String interstitialKey, final Intent nextActivity) {
		// A new interstitial is built on every call.
		interstitial = new InterstitialAd(AdBaseActivity.this);
		interstitial.setAdUnitId(interstitialKey);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("1817E38DE000BDE64CAE6BF60CF6A01F").build();
		interstitial.loadAd(adRequest);
		// It shows as soon as it loads. nextActivity starts once the ad is closed, or at once when
		// it fails to load.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				startActivity(nextActivity);
			}

			@Override
			public void onAdClosed() {
				startActivity(nextActivity);
				super.onAdClosed();
			}
		});
	}

	public void displayInterstitial() {
		// show() is called only once the ad has loaded.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
