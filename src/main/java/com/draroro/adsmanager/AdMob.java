/*
 * Shows one smart-banner AdMob view inside a given LinearLayout and follows the activity lifecycle
 * through resume, pause and destory. The view is built only while ads are allowed. It is removed
 * and set to null when loading fails, so the next resume with show true builds a new one.
 */
package com.draroro.adsmanager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMob extends AdBase {

	private AdView adView;

	public AdMob(String key) {
		super(key);
	}

	@Override
	public void resume(Activity thiz, final LinearLayout ll, boolean show) {
		// A null container, an existing view or show false skips creation.
		if ((ll != null && adView == null) && show) {
			adView = new AdView(thiz);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(adkey);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			// Only the emulator is registered as a test device for this request.
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			AdRequest adRequest = adRequestBuilder.build();
			adView.loadAd(adRequest);
			ll.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					ll.removeView(adView);
					adView = null;
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdOpened() {

					super.onAdOpened();
				}
			});

		}
		// An existing view is resumed while ads are enabled, and dropped once they are removed.
		if (adView != null && !show) {
			ll.removeView(adView);
			adView.destroy();
			adView = null;
		}
		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void pause() {
		if (adView != null) {
			adView.pause();
		}

	}

	@Override
	public void destory() {
		if (adView != null) {
			adView.destroy();
		}

	}

}
