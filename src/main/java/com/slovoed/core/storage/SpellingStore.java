package com.slovoed.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.slovoed.core.WordItem;
import com.torvibex.container.AppPreferences;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The spelling game's database: the answers given (the statistics) and the user's spelling list
 * (the changed words), both per language.
 */
public class SpellingStore extends SQLiteOpenHelper {

	private static final String NAME = "spelling.db";
	private static final int VERSION = 1;

	/** A word of the spelling list with the sound it is played with. */
	public static class Word {
		public final String word;
		public final int soundParam;

		Word(String word, int soundParam) {
			this.word = word;
			this.soundParam = soundParam;
		}
	}

	/** One recorded answer. */
	public static class Result {
		public final String word;
		public final boolean correct;

		Result(String word, boolean correct) {
			this.word = word;
			this.correct = correct;
		}
	}

	private SQLiteDatabase db;

	public SpellingStore(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * The key in the spelling preferences that marks the base as valid; while it is missing the
	 * base is emptied on the next open.
	 */
	public static String getPreferenceKey() {
		return "spelling_base_valid";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, lang TEXT, sound INTEGER, correct INTEGER)");
		db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, lang TEXT, sound INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SpellingStore open() {
		db = getWritableDatabase();
		SharedPreferences prefs = AppPreferences.Spelling.getPreferences();
		// Empties both tables on the first open that finds no marker, then writes the marker, so
		// later opens keep the data. Clearing the spelling preferences empties the base again on
		// the next open.
		if (!prefs.contains(getPreferenceKey())) {
			db.delete("results", null, null);
			db.delete("words", null, null);
			prefs.edit().putBoolean(getPreferenceKey(), true).apply();
		}
		return this;
	}

	/** Number of answers recorded in the language; 0 for no language. */
	public int getStatisticsCount(String lang) {
		if (lang == null) {
			return 0;
		}
		return (int) DatabaseUtils.queryNumEntries(db, "results", "lang = ?", new String[] { lang });
	}

	/** The recorded answers of the language, newest first. */
	public List<Result> getResults(String lang) {
		List<Result> results = new ArrayList<Result>();
		// AUTOINCREMENT keeps _id rising with each insert, so descending _id is newest first.
		Cursor c = db.query("results", new String[] { "word", "correct" }, "lang = ?", new String[] { lang }, null, null,
				"_id DESC");
		try {
			while (c.moveToNext()) {
				results.add(new Result(c.getString(0), c.getInt(1) != 0));
			}
		} finally {
			c.close();
		}
		return results;
	}

	/** The spelling list of the language, in the order the words were added or newest first. */
	public List<Word> getChangedWords(String lang, boolean newestFirst) {
		List<Word> words = new ArrayList<Word>();
		Cursor c = db.query("words", new String[] { "word", "sound" }, "lang = ?", new String[] { lang }, null, null,
				newestFirst ? "_id DESC" : "_id");
		try {
			while (c.moveToNext()) {
				words.add(new Word(c.getString(0), c.getInt(1)));
			}
		} finally {
			c.close();
		}
		return words;
	}

	public int getChangedWordsCount(String lang) {
		return (int) DatabaseUtils.queryNumEntries(db, "words", "lang = ?", new String[] { lang });
	}

	public void addResult(String word, boolean correct, String lang, int soundParam) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("lang", lang);
		values.put("sound", soundParam);
		values.put("correct", correct ? 1 : 0);
		db.insert("results", null, values);
	}

	/** Records the answer to a dictionary entry, in the language of the entry's list. */
	public void addResult(WordItem item, boolean correct) {
		// The language is that of the list under getDictionaryId, and the sound id, -1 for a word
		// without sound, is stored with the answer.
		addResult(item.getWord(), correct, lang(item), item.getSoundId());
	}

	public boolean isSaved(String word, String lang) {
		// SQLite's default comparison is exact and case-sensitive, so "Bank" and "bank" are
		// different saved words.
		return DatabaseUtils.queryNumEntries(db, "words", "word = ? AND lang = ?", new String[] { word, lang }) > 0;
	}

	/** Adds the word to the spelling list, or removes it when it is there; true when it is now in the list. */
	public boolean toggleWord(String word, String lang, int soundParam) {
		// The delete removes every row of the word in the language.
		if (isSaved(word, lang)) {
			db.delete("words", "word = ? AND lang = ?", new String[] { word, lang });
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("lang", lang);
		values.put("sound", soundParam);
		db.insert("words", null, values);
		return true;
	}

	private static String lang(WordItem item) {
		// The list getDictionaryId names, which is the item's own list unless a dictionary id was
		// set.
		return LaunchApplication.getInstance().getMainLookup().getLanguageInfo().forList(item.getDictionaryId()).code;
	}

	/** The entry's word is in the spelling list of its language. */
	public boolean contains(WordItem item) {
		return isSaved(item.getWord(), lang(item));
	}

	/** A word of the list takes part in the game: every word kept in it does. */
	public boolean isEnabled(WordItem item) {
		return contains(item);
	}

	/** Adds the entry's word to the spelling list (the flags as the callers pass them change nothing). */
	public void add(WordItem item, boolean flag1, boolean flag2) {
		// Checked first because toggleWord would remove a word that is already in the list.
		if (!contains(item)) {
			toggleWord(item.getWord(), lang(item), item.getSoundId());
		}
	}

	public void enable(WordItem item) {
		add(item, false, true);
	}

	public void remove(WordItem item) {
		// Checked first so that toggleWord does not add a word that is not in the list.
		if (contains(item)) {
			toggleWord(item.getWord(), lang(item), item.getSoundId());
		}
	}
}
