// Stand-in for the app store's billing service, which cannot be had: nothing is paid. Only a test's
// own call may record a purchase.
package com.torvibex.stubs;

import java.util.HashSet;
import java.util.Set;

public class Billing {

	private static final Set<String> purchases = new HashSet<String>();

	public static synchronized boolean isPurchased(String productId) {
		return purchases.contains(productId);
	}

	/** For tests: records or withdraws a purchase of the product. */
	public static synchronized void setPurchased(String productId, boolean purchased) {
		if (purchased) {
			purchases.add(productId);
		} else {
			purchases.remove(productId);
		}
	}
}
