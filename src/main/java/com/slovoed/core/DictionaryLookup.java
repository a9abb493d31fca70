package com.slovoed.core;

import com.slovoed.translation.SoundPlayer;
import com.torvibex.container.flashcard.data.FlashcardStore;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;

/**
 * Looks words up in the current dictionary and keeps the word the user opened.
 */
public class DictionaryLookup {

	private final Dictionary dictionary;
	private WordItem current;
	private FlashcardStore flashcards;

	public DictionaryLookup(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void open(WordItem item) {
		current = item;
	}

	/** The base holds every list, so each list id gives the same dictionary. */
	public Dictionary getDictionary(int listId) {
		return dictionary;
	}

	/** The flashcard store, read from the app's files on first use. */
	public FlashcardStore getFlashcards() {
		if (flashcards == null) {
			flashcards = new FlashcardStore(new File(LaunchApplication.getInstance().getFilesDir(), "flashcards.json"));
		}
		return flashcards;
	}

	public void playSound(WordItem item) {
		SoundPlayer.play(this, item.getListIndex(), item.getSoundIndex());
	}
}
