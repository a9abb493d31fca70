// Stand-in for the app store's billing service, which cannot be had: no purchase is ever paid, and
// restoring finds nothing. Only a test's own call may record a purchase.
package com.torvibex.stubs;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

	private static final Set<String> purchases = new HashSet<String>();

	public static boolean connect() {
		return true;
	}

	// Answers "not paid".
	public static boolean purchase(Activity activity, String sku) {
		return false;
	}

	public static synchronized boolean isPurchased(String sku) {
		return purchases.contains(sku);
	}

	/** For tests: records or withdraws a purchase of the product. */
	public static synchronized void setPurchased(String sku, boolean purchased) {
		if (purchased) {
			purchases.add(sku);
		} else {
			purchases.remove(sku);
		}
	}

	public static List<String> restore() {
		return Collections.emptyList();
	}

	public static void consume(String sku) {
	}
}
