package com.torvibex.container;

import android.content.Intent;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.stubs.BillingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Purchases through the store's billing service: buying, restoring, consuming test purchases.
 */
public class PurchaseManager {

	public interface PurchaseListener {
		void onPurchasesUpdated(HashSet<LanguageRegistry> products, ArrayList<LanguageRegistry> purchases);
	}

	public interface RestoreCallback {
		void onRestored();
	}

	private static PurchaseManager instance;
	private final Object context = LaunchApplication.getContext();
	private final LinkedHashSet<PurchaseListener> listeners = new LinkedHashSet<PurchaseListener>();

	public static synchronized PurchaseManager getInstance() {
		// A new instance is made when the application context changes, and the old instance's
		// listeners are dropped with it.
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new PurchaseManager();
		}
		return instance;
	}

	public void addListener(PurchaseListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PurchaseListener listener) {
		listeners.remove(listener);
	}

	public void release() {
		// Only the listeners are cleared; the instance stays in use.
		listeners.clear();
	}

	public boolean isPurchased(LanguageRegistry product) {
		// Whether a product is bought is always asked of the store; nothing is cached here.
		return BillingService.isPurchased(product.id);
	}

	/** No purchase flow is kept open: the store answers at once. */
	public boolean isBusy() {
		return false;
	}

	/** Buys the product; when the store does not report it paid, it stays locked. */
	public void purchase(ActionBarActivity activity, LanguageRegistry product) {
		// Listeners are notified only when the store reports the product paid.
		if (BillingService.purchase(activity, product.id)) {
			notifyPurchases();
		} else {
			Toast.makeText(activity, R.string.purchase_not_paid, Toast.LENGTH_SHORT).show();
		}
	}

	/** Asks the store for earlier purchases; true when it found any. */
	boolean restore() {
		List<String> found = BillingService.restore();
		// Listeners are not notified when the store returns nothing.
		if (!found.isEmpty()) {
			notifyPurchases();
		}
		return !found.isEmpty();
	}

	/** Moves purchases of the old store (of the products the old shortcuts open) to this one. */
	public void migrate(ActionBarActivity activity, String[] productIds) {
		// Neither the activity nor the ids are read; this restores whatever the store reports.
		restore();
	}

	public void consume(ActionBarActivity activity, ArrayList<String> skus) {
		for (String sku : skus) {
			BillingService.consume(sku);
		}
		// Listeners are notified even when skus is empty.
		notifyPurchases();
	}

	/** The store's purchase screens answer at once, so no result is waited for. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void notifyPurchases() {
		// Every registered product is checked, so purchases are listed in no particular order.
		HashSet<LanguageRegistry> products = new HashSet<LanguageRegistry>(ProductRegistry.getInstance().getProducts());
		ArrayList<LanguageRegistry> purchases = new ArrayList<LanguageRegistry>();
		for (LanguageRegistry product : products) {
			if (isPurchased(product)) {
				purchases.add(product);
			}
		}
		// Listeners are copied, so a listener may remove itself while it is notified.
		for (PurchaseListener listener : new ArrayList<PurchaseListener>(listeners)) {
			listener.onPurchasesUpdated(products, purchases);
		}
	}
}
