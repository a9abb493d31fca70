package com.torvibex.container.hierarchy;

import com.torvibex.container.products.LanguageRegistry;

/**
 * A product held by a pack.
 */
public class HierarchyItem {

	/**
	 * The product the registry found for one of a pack's child ids.
	 */
	public final LanguageRegistry product;

	public HierarchyItem(LanguageRegistry product) {
		this.product = product;
	}
}
