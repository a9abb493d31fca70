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
}
