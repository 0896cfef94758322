package com.draroro.adsmanager;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Base for banner ad backends, picked by a type constant.
 */
public abstract class AdBase {
	public static final int AMAZON = 2;
	public static final int ADMOB = 0;

	public static String REMOVE_ADS = "remove_ads";
	public static String REMOVE_ADS_TEST = "android.test.purchased";
	public String adkey;

	public AdBase(String key) {
		adkey = key;
	}

	/**
	 * ADMOB gives AdMob and AMAZON gives AmazonAds. Any other value returns null, so callers must
	 * check before use.
	 */
	public static AdBase createAd(int ITYPE, String key) {
		AdBase ret = null;
		switch (ITYPE) {
		case ADMOB:
			ret = new AdMob(key);
			break;
		case AMAZON:
			ret = new AmazonAds(key);
			break;
		default:
			break;

		}
		return ret;

	}

	public abstract void resume(Activity thiz, LinearLayout linearLayout, boolean enableAd);

	public abstract void pause();

	public abstract void destory();

}
