/*
 * Keeps the catalogue's filter mode in the preferences under product_filter_mode and applies it:
 * getProducts reads the saved mode once and keeps, in registry order, the registry products that
 * accepts lets through.
 */
package com.torvibex.container.products;

import com.slovoed.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Which products the catalogue lists; the mode is kept in the preferences.
 */
public class ProductFilter {

	public enum FilterMode {
		ALL,
		BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS
	}

	private static final String MODE_KEY = "product_filter_mode";
	private static final ProductFilter INSTANCE = new ProductFilter();

	public static ProductFilter getInstance() {
		return INSTANCE;
	}

	public static FilterMode getSavedMode() {
		// With nothing saved the mode is ALL; a saved string that names no FilterMode constant
		// makes valueOf throw IllegalArgumentException.
		return FilterMode.valueOf(Preferences.get().getString(MODE_KEY, FilterMode.ALL.name()));
	}

	public void setMode(FilterMode mode) {
		Preferences.get().edit().putString(MODE_KEY, mode.name()).apply();
	}

	public FilterMode getMode() {
		return getSavedMode();
	}

	static boolean accepts(FilterMode mode, LanguageRegistry product) {
		// ALL lets every product through; the other mode keeps only those isOwned reports, that is
		// bought kinds or products with a deletable downloaded base.
		return mode == FilterMode.ALL || ProductRegistry.isOwned(product);
	}

	public List<LanguageRegistry> getProducts() {
		List<LanguageRegistry> result = new ArrayList<LanguageRegistry>();
		FilterMode mode = getMode();
		for (LanguageRegistry product : ProductRegistry.getInstance().getProducts()) {
			if (accepts(mode, product)) {
				result.add(product);
			}
		}
		return result;
	}
}
