package com.torvibex.container.util.access;

import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;

/**
 * Tells whether a word may be opened or kept.
 */
public class FavouriteChecker {

	/** True when the entry is a demo entry of the dictionary, shown only after purchase. */
	public static boolean isLocked(WordItem item, Dictionary dictionary) {
		// An item with a negative position counts as unlocked, without a lookup in the dictionary.
		return item.getPosition() >= 0 && dictionary.getWordItem(item.getListIndex(), item.getPosition()).isLocked();
	}
}
