/*
 * STAND-IN for Google Mobile Ads (com.google.android.gms.ads), which is not served here. It loads
 * no ads and uses no network: a load is answered as loaded on the main thread.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/** Full screen width, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
