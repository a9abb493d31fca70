package com.torvibex.container.catalog;

import com.torvibex.dictionary.LaunchApplication;

/**
 * The features a product offers.
 */
public class Features {

	/** Morphology is offered when the base holds a morphology list. */
	public static boolean isMorphoAvailable(LanguageRegistry registry) {
		// Answered from the main lookup's dictionaries.
		return LaunchApplication.getInstance().getMainLookup().getDictionaries().hasMorphoLists();
	}
}
