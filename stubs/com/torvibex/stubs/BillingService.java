// Stand-in for the app store's billing service, which cannot be had: no purchase is ever paid, and
// restoring finds nothing.
package com.torvibex.stubs;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class BillingService {

	public static boolean connect() {
		return true;
	}

	// Answers "not paid".
	public static boolean purchase(Activity activity, String sku) {
		return false;
	}

	public static boolean isPurchased(String sku) {
		return false;
	}

	public static List<String> restore() {
		return Collections.emptyList();
	}

	public static void consume(String sku) {
	}
}
