package com.torvibex.container;

import com.torvibex.container.products.ProductRegistry;

/**
 * Picks the wording of a question for this build: a standalone build sells a single product.
 */
public class ConfirmStrings {

	private static final ConfirmStrings INSTANCE = new ConfirmStrings();

	public static ConfirmStrings getInstance() {
		return INSTANCE;
	}

	/**
	 * The standalone wording is used only when the registry reports a standalone build.
	 */
	public int pick(int regularRes, int standaloneRes) {
		return ProductRegistry.getInstance().isStandalone() ? standaloneRes : regularRes;
	}
}
