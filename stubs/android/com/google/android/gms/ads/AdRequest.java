/*
 * STAND-IN for Google Mobile Ads (com.google.android.gms.ads), which is not served here. It loads
 * no ads and uses no network: a load is answered as loaded on the main thread.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
