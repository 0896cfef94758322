/*
 * STAND-IN for the app store's in-app billing service, which can't be reached here. It keeps the
 * items owned on this device and never takes a payment: every purchase answers unpaid. Only a
 * test's own call to setOwned marks an item owned.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class BillingService {
	private static final String STORE = "billing_service_standin";

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	/** The inventory: the skus owned on this device. */
	public static Set<String> getOwnedItems(Context context) {
		return new TreeSet<String>(store(context).getStringSet("owned", new TreeSet<String>()));
	}

	/** A purchase is answered unpaid, so nothing becomes owned. */
	public static boolean purchase(Context context, String sku) {
		return false;
	}

	/** For tests only: marks an item owned, as a finished purchase would. */
	public static void setOwned(Context context, String sku) {
		Set<String> owned = getOwnedItems(context);
		owned.add(sku);
		store(context).edit().putStringSet("owned", owned).commit();
	}
}
