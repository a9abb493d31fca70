package com.slovoed.core;

import java.io.Serializable;

/**
 * A word of a dictionary list: its headword, the list it belongs to and its position there.
 */
@SuppressWarnings("serial")
public class WordItem implements Serializable {

	private String word;
	private int listIndex;
	private int position = -1;
	private int soundId = -1;
	private boolean locked;
	private String[] linkedData;

	/** Written as a quiz card: the page gets the test that checks the word. */
	public boolean quizCard;
	private boolean quizMode;
	private boolean showSound = true;
	private boolean showPronunciation = true;
	private boolean showExamples = true;
	private boolean showHeader = true;
	private final DisplayOptions displayOptions = new DisplayOptions();

	/** How the article is shown. */
	public static class DisplayOptions implements Serializable {
		public boolean highlighted;
	}

	public WordItem setWord(String word) {
		this.word = word;
		return this;
	}

	public WordItem setListIndex(int listIndex) {
		this.listIndex = listIndex;
		return this;
	}

	public WordItem setPosition(int position) {
		this.position = position;
		return this;
	}

	void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getWord() {
		return word;
	}

	public int getListIndex() {
		return listIndex;
	}

	/** Index in its list; below 0 when the word is not an entry of the list. */
	public int getPosition() {
		return position;
	}

	public int getIndex() {
		return getPosition();
	}

	/** The words the entry links to: its translations. */
	public void setLinkedData(String[] linkedData) {
		this.linkedData = linkedData;
	}

	/** -1 when the word has no sound. */
	public int getSoundId() {
		return soundId;
	}

	public boolean hasSound() {
		return soundId >= 0;
	}

	/** A demo entry whose article is shown only after purchase. */
	public boolean isLocked() {
		return locked;
	}

	@Override public String toString() {
		return word;
	}

	public void setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
	}

	public boolean isQuizMode() {
		return quizMode;
	}

	public void setShowSound(boolean showSound) {
		this.showSound = showSound;
	}

	public boolean isShowSound() {
		return showSound;
	}

	public void setShowPronunciation(boolean showPronunciation) {
		this.showPronunciation = showPronunciation;
	}

	public void setShowExamples(boolean showExamples) {
		this.showExamples = showExamples;
	}

	public boolean isShowExamples() {
		return showExamples;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public DisplayOptions getDisplayOptions() {
		return displayOptions;
	}

	/** The key the engine finds the entry by: its headword. */
	public String getEntryKey() {
		return word;
	}

	/** The article of the entry: the engine numbers articles as the entries of the list. */
	public int getArticleId() {
		return position;
	}
}
