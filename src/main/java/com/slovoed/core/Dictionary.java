package com.slovoed.core;

import com.slovoed.wrappers.engine.JNIEngine;

/**
 * A dictionary base: word lists read by the engine, one of them selected.
 */
public class Dictionary {

	private final JNIEngine engine;
	private int listId;

	public Dictionary(JNIEngine engine) {
		this.engine = engine;
	}

	public JNIEngine getEngine() {
		return engine;
	}

	public Dictionary selectList(int listId) {
		this.listId = listId;
		return this;
	}

	public JNIEngine.WordList getWordList() {
		return engine.getList(listId);
	}

	/** Index of the word in the selected list, or -1. */
	public int find(String word) {
		return engine.findWord(listId, word);
	}

	/** The stand-in engine keeps its lists in memory: there is nothing to reload. */
	public void refreshList() {
	}

	/** The entry with this key (its headword) in the selected list: its index, or -1. */
	public int findEntry(String key) {
		return find(key);
	}

	public void openEntry(int entry) {
		engine.openEntry(listId, entry);
	}

	/** Renders the article into the engine renderer's builder. */
	public void renderArticle(int articleId) {
		engine.renderArticle(articleId);
	}

	public WordItem getWordItem(int listId, int index) {
		JNIEngine.Entry entry = engine.getList(listId).entries.get(index);
		WordItem item = new WordItem().setWord(entry.word).setListIndex(listId).setPosition(index);
		item.setSoundId(entry.sound);
		item.setLocked(entry.locked);
		return item;
	}

	/** 0 when the entered text equals the accepted one, case respected. */
	public int compareCaseSensitive(String entered, String accepted) {
		return entered.compareTo(accepted);
	}

	/** 0 when the entered text equals the accepted one, case ignored. */
	public int compareIgnoreCase(String entered, String accepted) {
		return entered.compareToIgnoreCase(accepted);
	}

	public LanguageInfo getLanguageInfo() {
		return new LanguageInfo();
	}

	/** The language of each list. */
	public class LanguageInfo {

		public Language forList(int listId) {
			return Language.fromCode(engine.getList(listId).language);
		}
	}
}
