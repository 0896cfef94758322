/*
 * STAND-IN for Google Mobile Ads (com.google.android.gms.ads), which is not served here. It loads
 * no ads and uses no network: a load is answered as loaded on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
