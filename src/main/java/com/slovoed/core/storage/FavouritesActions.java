package com.slovoed.core.storage;

import android.app.Activity;

import com.slovoed.core.WordItem;

/**
 * The favourites actions of the screens.
 */
public class FavouritesActions {

	/** Adds the entry to the favourites; mode 0 (add or remove) keeps each entry once. */
	public static void add(Activity activity, FavouritesStore store, WordItem item, int mode) {
		// Any other mode adds without checking, so the same entry can be stored twice.
		if (mode != 0 || !store.contains(item)) {
			store.add(item);
		}
	}
}
