package com.torvibex.container;

import com.duden.container.R;
import com.torvibex.container.dialogs.MessageDialogs;
import com.torvibex.container.products.LanguageRegistry;

/**
 * Offers to open a dictionary once its download is done; one prompt per product until reset.
 */
public class DownloadPrompt {

	private static LanguageRegistry shown;

	public static boolean shouldShow(LanguageRegistry product) {
		// The comparison is by identity, so only the same registry object suppresses the prompt.
		return shown != product;
	}

	public static void show(final CatalogoActivity activity, final LanguageRegistry product, final BaseManager.BaseState state) {
		// The product is marked before the dialog opens, so a second call while the dialog is up
		// asks shouldShow and gets false.
		shown = product;
		MessageDialogs.showConfirm(activity, activity.getString(R.string.download_prompt, product.name), new Runnable() {
			@Override public void run() {
				activity.openProduct(product, state);
			}
		});
	}

	public static void reset() {
		shown = null;
	}
}
