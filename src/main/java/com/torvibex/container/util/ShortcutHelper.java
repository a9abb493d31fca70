package com.torvibex.container.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.torvibex.container.ProductActivity;
import com.torvibex.container.products.LanguageRegistry;

/**
 * Home-screen shortcuts to products, through the launcher's pinned shortcuts.
 */
public class ShortcutHelper {

	/** What the old shortcuts of the app hold: the products they open. */
	public static class ShortcutInfo {
		/**
		 * True when nothing is left to migrate.
		 */
		public final boolean complete;
		public final String[] items;

		ShortcutInfo(boolean complete, String[] items) {
			this.complete = complete;
			this.items = items;
		}
	}

	public static boolean isSupported(Context context) {
		// Pin support is asked of the platform each time; the launcher may not offer it.
		return context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
	}

	public static void createShortcut(Activity activity, LanguageRegistry product) {
		// Shortcut intents must have an action. The extra reopens this product.
		Intent intent = new Intent(activity, ProductActivity.class).setAction(Intent.ACTION_VIEW)
				.putExtra(ProductActivity.PRODUCT_ID, product.id);
		// The product id is the shortcut id, so pinning the same product again refers to the same
		// shortcut. No callback reports the result.
		activity.getSystemService(ShortcutManager.class).requestPinShortcut(
				new android.content.pm.ShortcutInfo.Builder(activity, product.id).setShortLabel(product.name)
						.setIcon(Icon.createWithResource(activity, product.getIconResId(activity.getResources(), activity.getPackageName())))
						.setIntent(intent).build(), null);
	}

	/** Old shortcuts are the pinned ones; this app pins product screens only, so nothing is left to migrate. */
	public static ShortcutInfo getMigrationInfo(Activity activity) {
		// Complete, with no products to carry over.
		return new ShortcutInfo(true, new String[0]);
	}

	/** Shortcuts made through the old launcher broadcast cannot be read back, so none are known. */
	public static boolean hasLegacyShortcuts(Activity activity) {
		return false;
	}
}
