package com.slovoed.core;

import com.slovoed.wrappers.engine.JNIEngine;

import java.util.LinkedList;
import java.util.List;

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
		JNIEngine.Entry entry = index < 0 ? null : getWordList().entries.get(index);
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
		path.add(wordIndex);
		return path;
	}

	/** Opens the folder at the path; the only folder of a flat list is the list itself. */
	public boolean openPath(List<Integer> path) {
		return path.isEmpty();
	}

	public int getItemCount() {
		return getWordList().entries.size();
	}

	public boolean isFolder(int index) {
		return false;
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
