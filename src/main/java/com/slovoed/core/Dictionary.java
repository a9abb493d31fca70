package com.slovoed.core;

import com.slovoed.wrappers.engine.JNIEngine;

import java.text.Collator;
import java.util.Locale;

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

	/**
	 * The entry at index of the selected list or, given a word, the entry with that headword; an
	 * item that is no entry has position -1. The flags ask for the article and the sound, which
	 * every entry of this base carries.
	 */
	public WordItem getWordItem(String word, int index, boolean withArticle, boolean withSound) {
		int position = word == null ? index : find(word);
		if (position < 0) {
			return new WordItem().setWord(word).setListIndex(listId);
		}
		return getWordItem(listId, position);
	}

	/** Same as {@link #getWordItem(String, int, boolean, boolean)}. */
	public WordItem searchWord(String word, int index, boolean withArticle, boolean withSound) {
		return getWordItem(word, index, withArticle, withSound);
	}

	/**
	 * The entry of the list (-1: the selected list) whose headword is the word, ignoring case; an
	 * item with position -1 when there is none. Partial matches are not offered by this base.
	 */
	public WordItem findWord(String word, int listId, boolean partial) {
		int list = listId < 0 ? this.listId : listId;
		int position = engine.findWord(list, word);
		return position < 0 ? new WordItem().setWord(word).setListIndex(list) : getWordItem(list, position);
	}

	/** Compares words in the order of the selected list's language, ignoring case. */
	public Collator getCollator() {
		Collator collator = Collator.getInstance(new Locale(getWordList().language));
		collator.setStrength(Collator.SECONDARY);
		return collator;
	}

	public JNIEngine.Alphabet getAlphabet(int listId) {
		return engine.getList(listId).alphabet;
	}

	public int getCurrentDictionaryIndex() {
		return listId;
	}

	public int getDictionaryCount() {
		return engine.getListCount();
	}

	public void selectDictionary(int listId) {
		selectList(listId);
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
