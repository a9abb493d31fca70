package com.torvibex.dictionary;

import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;

/**
 * The dictionaries the app has open.
 */
public class DictionaryManager {

	private final DictionaryLookup lookup;

	public DictionaryManager(DictionaryLookup lookup) {
		// The lookup is kept rather than its dictionary, so each call sees the dictionary open at
		// that time.
		this.lookup = lookup;
	}

	/** The dictionary currently open, or null when none is loaded. */
	public Dictionary getDictionary() {
		return lookup.getDictionary();
	}

	public Dictionary getCurrentDictionary() {
		return getDictionary();
	}

	/** The entry of the dictionary currently open. */
	public Entry getCurrentEntry() {
		// A new Entry each call; its dictionary may be null.
		return new Entry(getDictionary());
	}

	/** An open dictionary. */
	public static class Entry {
		public final Dictionary dictionary;

		public Entry(Dictionary dictionary) {
			this.dictionary = dictionary;
		}
	}
}
