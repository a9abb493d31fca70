package com.slovoed.core;

import com.slovoed.wrappers.engine.JNIEngine;

import java.text.Collator;
import java.util.Locale;
import java.util.LinkedList;
import java.util.List;

/**
 * A dictionary base: word lists read by the engine, one of them selected.
 */
public class Dictionary {

	private final JNIEngine engine;
	/**
	 * Starts at 0: the first list is selected until selectList is called.
	 */
	private int listId;

	public Dictionary(JNIEngine engine) {
		this.engine = engine;
	}

	public JNIEngine getEngine() {
		return engine;
	}

	public Dictionary selectList(int listId) {
		// Returns this so the selection can be chained, as in new
		// Dictionary(engine).selectList(2).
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
		// index must lie inside the list, or get throws IndexOutOfBoundsException.
		JNIEngine.Entry entry = engine.getList(listId).entries.get(index);
		// The item keeps its list and position so it can be read again from the base later.
		WordItem item = new WordItem().setWord(entry.word).setListIndex(listId).setPosition(index);
		item.setSoundId(entry.sound);
		item.setLocked(entry.locked);
		return item;
	}

	/** 0 when the entered text equals the accepted one, case respected. */
	public int compareCaseSensitive(String entered, String accepted) {
		// Plain compareTo orders by UTF-16 code units, not by the language.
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
		// A non-null word wins over the index; the index is used only when word is null.
		int position = word == null ? index : find(word);
		if (position < 0) {
			return new WordItem().setWord(word).setListIndex(listId);
		}
		return getWordItem(listId, position);
	}

	/** Same as {@link #getWordItem(String, int, boolean, boolean)}. */
	public WordItem getItem(String word, int index, boolean withArticle, boolean withSound) {
		return getWordItem(word, index, withArticle, withSound);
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
		// A negative list id stands for the selected list.
		int list = listId < 0 ? this.listId : listId;
		int position = engine.findWord(list, word);
		return position < 0 ? new WordItem().setWord(word).setListIndex(list) : getWordItem(list, position);
	}

	/** Compares words in the order of the selected list's language, ignoring case. */
	public Collator getCollator() {
		Collator collator = Collator.getInstance(new Locale(getWordList().language));
		// At SECONDARY strength accents count and case does not: "Ä" equals "ä" but "a" differs
		// from "ä".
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

	/** An entry of a list that an article refers to. */
	public static class ArticleRef {
		public final int listId;
		public final int wordIndex;

		public ArticleRef(int listId, int wordIndex) {
			this.listId = listId;
			this.wordIndex = wordIndex;
		}
	}

	/** The language of the selected list. */
	public Language getLanguage() {
		return Language.fromCode(getWordList().language);
	}

	/** The index in the main list of the entry at index of the selected list (a key such as a date leads to one). */
	public int getGlobalIndex(int index) {
		// A negative index skips the lookup and comes back unchanged.
		JNIEngine.Entry entry = index < 0 ? null : getWordList().entries.get(index);
		// A negative target leaves the index as it is: entry 5 with target 120 gives 120, with
		// target -1 gives 5.
		return entry != null && entry.target >= 0 ? entry.target : index;
	}

	/** Articles are read afresh from the base each time: nothing is cached to drop. */
	public void invalidate(WordItem item) {
	}

	/** The lists of this base have one level, whatever the depth asked for. */
	public Dictionary withDepth(int depth) {
		return this;
	}

	/** The indexes, level by level, that lead to the word of the selected list. */
	public LinkedList<Integer> getPath(int wordIndex) {
		LinkedList<Integer> path = new LinkedList<Integer>();
		// A flat list has one level, so the path holds only the word index.
		path.add(wordIndex);
		return path;
	}

	/** Opens the folder at the path; the only folder of a flat list is the list itself. */
	public boolean openPath(List<Integer> path) {
		// Only the empty path opens; any other path returns false.
		return path.isEmpty();
	}

	public int getItemCount() {
		return getWordList().entries.size();
	}

	public boolean isFolder(int index) {
		return false;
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
