package com.slovoed.core;

/**
 * Looks words up in the current dictionary and keeps the word the user opened.
 */
public class DictionaryLookup {

	private final Dictionary dictionary;
	private WordItem current;

	public DictionaryLookup(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void open(WordItem item) {
		current = item;
	}

	/** The search result as an entry of this lookup's base, or null when the search found none. */
	public WordItem resolveIndex(WordItem found) {
		return found == null || found.getPosition() < 0 ? null : found;
	}

	/** The entry read afresh from the base; null stays null. */
	public WordItem getWordItem(WordItem entry) {
		return entry == null ? null : dictionary.getWordItem(entry.getListIndex(), entry.getPosition());
	}
}
