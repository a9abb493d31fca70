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

	public WordItem getWordItem(int listId, int index) {
		JNIEngine.Entry entry = engine.getList(listId).entries.get(index);
		WordItem item = new WordItem().setWord(entry.word).setListIndex(listId).setPosition(index);
		item.setSoundId(entry.sound);
		item.setLocked(entry.locked);
		return item;
	}

	/** The flags (as the callers pass them) change nothing in this base. */
	public WordItem getWordItem(int listId, int index, boolean flag1, boolean flag2) {
		return getWordItem(listId, index);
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
