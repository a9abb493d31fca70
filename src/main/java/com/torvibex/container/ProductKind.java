package com.torvibex.container;

import android.app.Activity;

import com.torvibex.container.products.LanguageRegistry;

/**
 * How a product is held or offered: free, for sale, or bought (alone or as a pack).
 */
public enum ProductKind {
	FREE,
	PAID,
	IN_APP,
	FULLPACK;

	public static ProductKind of(LanguageRegistry product) {
		// This check comes first, so a product priced at zero or less is FREE even if it was
		// bought.
		if (product.price <= 0) {
			return FREE;
		}
		if (!PurchaseManager.getInstance().isPurchased(product)) {
			return PAID;
		}
		// A bought product with no child ids is a single purchase; one with children is a pack.
		return product.getChildIds().isEmpty() ? IN_APP : FULLPACK;
	}

	/** The store serves this build. */
	public static boolean isStoreSupported(Activity activity) {
		return true;
	}

	/** End of a subscription; the catalogue sells none, so there is no end date. */
	public Long getAvailableUntil(LanguageRegistry product) {
		return null;
	}

	public enum KindLabel {
		NONE(""),
		FREE("free");

		public final String text;

		KindLabel(String text) {
			this.text = text;
		}
	}

	/** Price and label shown for a product. */
	public static class KindInfo {
		public final double price;
		public final String currency;
		public final KindLabel label;

		public KindInfo(double price, String currency, KindLabel label) {
			this.price = price;
			this.currency = currency;
			this.label = label;
		}
	}
}
