/*
 * STAND-IN, part of the AppRater stand-in (see AppRater.java): the app store's links for this app
 * and for its publisher's other apps.
 */
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public class Market {

	public Uri getMarketURI(Context context) {
		return Uri.parse("market://details?id=" + context.getPackageName());
	}

	public Uri getMarketWebURI(Context context) {
		return Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
	}

	/** The publisher is the second part of the package name: com.draroro.* gives draroro. */
	public Uri getMarketMoreAppURI(Context context) {
		return Uri.parse("market://search?q=pub:" + context.getPackageName().split("\\.")[1]);
	}
}
