/*
 * Accepts a key for the Amazon ad type, but every lifecycle call is empty, so no ad appears.
 */
package com.draroro.adsmanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class AmazonAds extends AdBase {

	public AmazonAds(String key) {
		super(key);
	}

	public void resume(Activity thiz, final LinearLayout ll, boolean show) {
	}

	public void pause() {
	}

	public void destory() {
	}

}
