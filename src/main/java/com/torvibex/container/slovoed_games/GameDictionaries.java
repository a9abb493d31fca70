package com.torvibex.container.slovoed_games;

import android.view.View;

import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.ResourceDownloader;
import com.torvibex.container.catalog.CatalogDictionary;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.spell_game.SpellGameStartActivityCat;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictionaries the word games play with: per language, the base's dictionary list of that
 * language.
 */
public class GameDictionaries {

	/** The game dictionary of the language, or null when the base has none. */
	public static Dictionary getDictionary(String languageCode) {
		// Null when the base has no list for the language.
		JNIEngine.WordList data = LanguageRegistry.getLanguageData(LaunchApplication.getRegistry(), languageCode);
		if (data == null) {
			return null;
		}
		// A new Dictionary over the main lookup's engine, switched to the language's list by its
		// id.
		return new Dictionary(LaunchApplication.getInstance().getMainLookup().getDictionary().getEngine()).selectList(data.id);
	}

	/** The words of the language that can be played: those with a recorded sound. */
	public static List<WordItem> getGameWords(String languageCode) {
		List<WordItem> words = new ArrayList<WordItem>();
		Dictionary dictionary = getDictionary(languageCode);
		if (dictionary != null) {
			for (int i = 0; i < dictionary.getWordList().entries.size(); i++) {
				// The current index is the list selected in getDictionary, so the loop walks that
				// list.
				WordItem item = dictionary.getWordItem(dictionary.getCurrentDictionaryIndex(), i);
				if (item.hasSound()) {
					words.add(item);
				}
			}
		}
		return words;
	}

	/** True when the registry has game words of the language. */
	public static boolean isAvailable(LanguageRegistry registry, String languageCode) {
		// The word check reads the app's registry, not the one passed in. It also builds the whole
		// word list.
		return LanguageRegistry.getLanguageData(registry, languageCode) != null && !getGameWords(languageCode).isEmpty();
	}

	/** True when the separate game base is on the device. */
	public static boolean isAvailable(LanguageRegistry registry, CatalogDictionary dictionary) {
		return ResourceDownloader.getInstance().getState(registry, dictionary) == ResourceDownloader.State.PRESENT;
	}

	/** The list of the game words of the item's language; the item's own list when there is none. */
	public static int getWordIndex(WordItem item, Dictionary.LanguageInfo info) {
		JNIEngine.WordList data = LanguageRegistry.getLanguageData(LaunchApplication.getRegistry(),
				info.forList(item.getListIndex()).code);
		// Falls back to the item's own list when the language has no game list.
		return data == null ? item.getListIndex() : data.id;
	}

	public static int findWord(Dictionary dictionary, List<String> words, boolean ignoreCase) {
		// Same as findWordIndex.
		return findWordIndex(dictionary, words, ignoreCase);
	}

	/** Position of the first of the words found in the dictionary's list, or -1. */
	public static int findWordIndex(Dictionary dictionary, List<String> words, boolean ignoreCase) {
		List<JNIEngine.Entry> entries = dictionary.getWordList().entries;
		// The words are tried in order, so an earlier word wins even if a later one sits earlier
		// in the list. An empty words list gives -1.
		for (String word : words) {
			for (int i = 0; i < entries.size(); i++) {
				if (ignoreCase ? entries.get(i).word.equalsIgnoreCase(word) : entries.get(i).word.equals(word)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The words the entry links to: its translations; none for a word that is no entry. */
	public static String[] getLinkedData(WordItem item, Dictionary dictionary) {
		// A negative position means the word is no entry of the list.
		if (item.getPosition() < 0) {
			return new String[0];
		}
		return dictionary.getEngine().getList(item.getListIndex()).entries.get(item.getPosition()).translations;
	}

	/** Position of the query in the dictionary's list; Chinese words are written without spaces. */
	public static int resolveChineseWord(Dictionary dictionary, String query, boolean chineseLanguage) {
		// All whitespace is removed, for example "a b" becomes "ab".
		return dictionary.find(chineseLanguage ? query.replaceAll("\\s", "") : query);
	}

	/** The item's entry in the dictionary list of that language, or null. */
	public static JNIEngine.Entry hasEntry(WordItem item, String dictionaryCode) {
		JNIEngine.WordList data = LanguageRegistry.getLanguageData(LaunchApplication.getRegistry(), dictionaryCode);
		// The item must come from that very list. The same word from another list gives null.
		if (data == null || item.getListIndex() != data.id || item.getPosition() < 0) {
			return null;
		}
		return data.entries.get(item.getPosition());
	}

	public static void setViewAlpha(View view, float alpha) {
		SpellGameStartActivityCat.setViewAlpha(view, alpha);
	}
}
