/*
 * Turns the child ids of a pack into hierarchy items by looking each id up in the product
 * registry, in the order the pack lists them.
 */
package com.torvibex.container.hierarchy;

import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs and the products they hold, as the catalogue names them.
 */
public class Hierarchy {

	private final ProductRegistry registry;

	public Hierarchy(ProductRegistry registry) {
		this.registry = registry;
	}

	public List<HierarchyItem> getChildren(LanguageRegistry pack) {
		List<HierarchyItem> items = new ArrayList<HierarchyItem>();
		// Each id gives one item, duplicates included. Whatever findById returns is wrapped
		// without a check.
		for (String id : pack.getChildIds()) {
			items.add(new HierarchyItem(registry.findById(id)));
		}
		return items;
	}
}
