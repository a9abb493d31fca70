package com.slovoed.translation;

import android.util.Pair;

import com.slovoed.core.WordItem;

/**
 * A word and its translation shown as one article (a game card), with the key they are stored under.
 */
public class ArticlePair {

	private final Pair<WordItem, WordItem> pair;
	private final String key;

	public ArticlePair(WordItem word, WordItem translation, String key) {
		// First is the word and second its translation; the key is kept unchanged alongside.
		this.pair = new Pair<WordItem, WordItem>(word, translation);
		this.key = key;
	}

	public Pair<WordItem, WordItem> getPair() {
		return pair;
	}

	public String getKey() {
		return key;
	}
}
