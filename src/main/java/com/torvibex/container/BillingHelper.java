package com.torvibex.container;

import android.content.Intent;

import com.torvibex.ActionBarActivity;

/**
 * Hands the results of the store's purchase screens on to the purchase manager.
 */
public class BillingHelper {

	/**
	 * One instance for the whole process; it holds no state of its own.
	 */
	private static final BillingHelper INSTANCE = new BillingHelper();

	public static BillingHelper getInstance() {
		return INSTANCE;
	}

	/** True when the result belonged to a purchase flow. */
	public boolean onActivityResult(ActionBarActivity activity, int requestCode, int resultCode, Intent data) {
		return PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
