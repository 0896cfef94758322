/*
 * STAND-IN for the AppRater library (org.codechimp.apprater): the published library has none of
 * the calls this app makes (rateNow, shareNow, getMarket().getMarketMoreAppURI), so these are
 * written from the app's callers. Each one hands the app store's link on to another app.
 */
package org.codechimp.apprater;

import android.content.Context;
import android.content.Intent;

public class AppRater {
	private static final Market market = new Market();

	public static Market getMarket() {
		return market;
	}

	/** Opens this app's page in the app store, where it can be rated. */
	public static void rateNow(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, market.getMarketURI(context));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Offers the app's store link to whichever app the user picks to share it with. */
	public static void shareNow(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, market.getMarketWebURI(context).toString());
		Intent chooser = Intent.createChooser(send, "Share the app");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
