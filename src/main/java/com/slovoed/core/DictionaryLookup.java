package com.slovoed.core;

import com.slovoed.translation.Translation;
import com.slovoed.translation.ViewState;
import com.slovoed.translation.links.LinkRouter;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.audio.AudioDictionary;
import com.torvibex.container.flashcard.data.FlashcardStore;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Looks words up in the current dictionary and keeps the word the user opened.
 */
public class DictionaryLookup {

	/** The screen that shows this lookup's articles. */
	public interface Listener {
		void onLinkClicked(LinkRouter.Link link);

		/** False when the listener opened the item (or offered a choice) itself. */
		boolean shouldOpenLink(WordItem item, String link);

		boolean isSwipeEnabled();

		void onWordSelected(WordItem item);

		void onLookupReset();

		void onPicturesMissing(boolean missing);
	}

	/** What the lookup is used for. */
	public enum Mode {
		DICTIONARY;

		public static Mode current() {
			return DICTIONARY;
		}

		public boolean supportsFlashcards() {
			// DICTIONARY is the only mode, so flashcards are always offered.
			return this == DICTIONARY;
		}
	}

	/** Where each article was last scrolled to, to show it there again. */
	public static class Cache {
		private final Map<String, ViewState> states = new HashMap<String, ViewState>();

		private static String key(WordItem item) {
			// The key is list and position, e.g. "2:15", so an entry finds its state again
			// whatever WordItem object stands for it.
			return item.getListIndex() + ":" + item.getPosition();
		}

		public ViewState get(WordItem item) {
			return states.get(key(item));
		}

		public void put(WordItem item, ViewState state) {
			states.put(key(item), state);
		}
	}

	/** The lists, sound bases and picture bases of the dictionary. */
	public class Dictionaries {
		private final List<AudioDictionary> audioDictionaries = new ArrayList<AudioDictionary>();
		private final Map<String, PictureBase> pictureBases = new HashMap<String, PictureBase>();

		public Iterable<AudioDictionary> getAudioDictionaries() {
			return audioDictionaries;
		}

		public Collection<Integer> getListIds(JNIEngine.eWordListType type) {
			List<Integer> ids = new ArrayList<Integer>();
			JNIEngine engine = dictionary.getEngine();
			// Ids are probed from 0 until getList returns null, so the first missing id ends the
			// scan.
			for (int id = 0; engine.getList(id) != null; id++) {
				if (engine.getList(id).type == type) {
					ids.add(id);
				}
			}
			return ids;
		}

		public List<Integer> getMorphoListIds() {
			// The cast holds because getListIds builds an ArrayList.
			return (List<Integer>) getListIds(JNIEngine.eWordListType.MORPHOLOGY);
		}

		public boolean hasMorphoLists() {
			return !getMorphoListIds().isEmpty();
		}

		/** Lists that are pages of the app rather than dictionary entries. */
		public Collection<Integer> getServiceListIds() {
			// getListIds returns a new list each call, so adding to it changes nothing shared.
			// Interactive pages come before word-of-the-day lists.
			Collection<Integer> ids = getListIds(JNIEngine.eWordListType.INTERACTIVE_INFO);
			ids.addAll(getListIds(JNIEngine.eWordListType.WORD_OF_THE_DAY));
			return ids;
		}

		public Map<String, PictureBase> getPictureBases() {
			return pictureBases;
		}
	}

	private final Dictionary dictionary;
	private WordItem current;
	private Translation translation;
	private Listener listener;
	private Dictionaries dictionaries;
	private final Cache cache = new Cache();
	private FlashcardStore flashcards;

	public DictionaryLookup(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	/** Opens the item in the article view, when one is bound. */
	public void open(WordItem item) {
		// current is kept even when no article view is bound.
		current = item;
		if (translation != null) {
			translation.load(item);
		}
	}

	/** Opens the entry at the position of the list, or the entry with this headword. */
	public void openWord(String word, int listIndex, int position, Object extra) {
		// A position of 0 or more wins; a negative position searches by headword.
		open(position >= 0 ? dictionary.getWordItem(listIndex, position) : dictionary.findWord(word, listIndex, false));
	}

	/**
	 * Opens the entry with this headword in the list, when the listener lets it; says so through the
	 * article view when there is none.
	 */
	public void searchWord(String word, int listIndex, int position, Object extra) {
		WordItem item = dictionary.findWord(word, listIndex, false);
		// When the word is not found, the listener is not asked and only the article view is told.
		if (item.getPosition() < 0) {
			if (translation != null) {
				translation.onError(Translation.ERROR_NOT_FOUND, word);
			}
		} else if (listener == null || listener.shouldOpenLink(item, word)) {
			open(item);
		}
	}

	public void openByWord(int dictionaryId, String word) {
		// A position of -1 makes the lookup go by the word.
		searchWord(word, dictionaryId, -1, null);
	}

	/** Shows the practical pronunciation entry in a popup. */
	public void openPractPron(int listId, int wordIndex) {
		if (translation != null) {
			translation.openPopup(dictionary.getWordItem(listId, wordIndex));
		}
	}

	/** Shows the item again in the article view, without a new history step. */
	public void reopen(WordItem item, Translation translation) {
		translation.show(item);
	}

	public void setTranslation(Translation translation) {
		this.translation = translation;
	}

	public Translation getTranslation() {
		return translation;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public Listener getListener() {
		return listener;
	}

	/** The base is read when the lookup is made. */
	public boolean isReady() {
		return dictionary != null;
	}

	public Cache getCache() {
		return cache;
	}

	/** The item that favourites keep: an entry of a dictionary list, or null. */
	public WordItem getFavoriteItem(WordItem item) {
		return item != null && item.isWord() ? item : null;
	}

	public int getListIndex(WordItem item) {
		return item.getListIndex();
	}

	public boolean isServiceList(int listId) {
		return getDictionaries().getServiceListIds().contains(listId);
	}

	public Dictionary.LanguageInfo getLanguageInfo() {
		return dictionary.getLanguageInfo();
	}

	public Dictionaries getDictionaries() {
		// The field is set before reloadSoundBases runs, since that method calls getDictionaries
		// itself and would otherwise recurse without end.
		if (dictionaries == null) {
			dictionaries = new Dictionaries();
			reloadSoundBases();
		}
		return dictionaries;
	}

	/** Plays sound id of sound base base. */
	public void playSound(int base, int id) {
		for (AudioDictionary audio : getDictionaries().getAudioDictionaries()) {
			// Every base with this id plays the sound, not only the first.
			if (audio.getId() == base) {
				audio.play(id);
			}
		}
	}

	/** Reads again which sound bases are on the device. */
	public void reloadSoundBases() {
		List<AudioDictionary> bases = getDictionaries().audioDictionaries;
		// Cleared first so a reload does not add bases twice.
		bases.clear();
		// An IOException from the asset listing leaves the list empty, as it was cleared above.
		try {
			// The set folds "0/1.wav" and "0/2.wav" into one "0" and sorts the names as strings,
			// so "10" comes before "2".
			Set<String> names = new TreeSet<String>();
			for (String entry : LaunchApplication.getInstance().getAssets().list("sounds")) {
				// some asset managers list the files inside the folders ("0/1.wav") rather than the folders
				names.add(entry.replaceAll("/.*", ""));
			}
			for (String name : names) {
				// Only all-digit names become bases, their number being the base id.
				if (name.matches("\\d+")) {
					bases.add(new AudioDictionary(LaunchApplication.getInstance(), Integer.parseInt(name)));
				}
			}
		} catch (IOException e) {
			// no sound bases
		}
	}

	/** This base ships no picture bases: the ones still open are closed. */
	public void reloadPictureBases() {
		// Bases are closed before the map is cleared, so none is left open.
		for (PictureBase base : getDictionaries().pictureBases.values()) {
			base.close();
		}
		getDictionaries().pictureBases.clear();
	}

	/** The search result as an entry of this lookup's base, or null when the search found none. */
	public WordItem resolveIndex(WordItem found) {
		// A negative position means the search found no entry.
		return found == null || found.getPosition() < 0 ? null : found;
	}

	/** The entry an item stands for in the base: the same as {@link #getWordItem(WordItem)}. */
	public WordItem getBaseItem(WordItem item) {
		return getWordItem(item);
	}

	/** The entry read afresh from the base; null stays null. */
	public WordItem getWordItem(WordItem entry) {
		return entry == null ? null : dictionary.getWordItem(entry.getListIndex(), entry.getPosition());
	}

	/** The base holds every list: a dictionary on it with the list selected. */
	public Dictionary getDictionary(int listId) {
		// Each call makes a new Dictionary on the same engine, so this lookup's own list selection
		// is left alone.
		return new Dictionary(dictionary.getEngine()).selectList(listId);
	}

	/** The flashcard store, read from the app's files on first use. */
	public FlashcardStore getFlashcards() {
		if (flashcards == null) {
			// Created on the first call, in the app's private files directory.
			flashcards = new FlashcardStore(new File(LaunchApplication.getInstance().getFilesDir(), "flashcards.json"));
		}
		return flashcards;
	}

	/** Plays the item's sound from the sound base that holds it. */
	public void playSound(WordItem item) {
		for (AudioDictionary audio : getDictionaries().getAudioDictionaries()) {
			// The first base holding the sound plays it; when none holds it, nothing plays.
			if (audio.hasSound(item)) {
				audio.play(item.getSoundIndex());
				return;
			}
		}
	}
}
