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

	/** -1 when the word has no sound. */
	public int getSoundId() {
		return soundId;
	}

	/** The same as {@link #getSoundId()}. */
	public int getSoundIndex() {
		return soundId;
	}

	/** The sound of a demo entry is locked with its article. */
	public boolean isSoundLocked() {
		return locked;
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
}
