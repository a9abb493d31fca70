/*
 * Stores note texts keyed by word index and list index in one SQLite table, reached through a
 * shared instance that is made lazily. Notes runs every query on this helper's database. It turns
 * each SQLiteException into the checked java.sql.SQLException, so callers handle a single
 * exception type. setNote first deletes the entry's rows and then inserts the new text, so each
 * entry keeps one row.
 */
package com.torvibex.container.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvibex.dictionary.LaunchApplication;

import java.sql.SQLException;

/**
 * The user's notes on articles, one per entry (its word index and list).
 */
public class NotesDatabase extends SQLiteOpenHelper {

	private static final String NAME = "notes.db";
	private static final int VERSION = 1;
	/**
	 * The two placeholders are bound by key, as strings, with the word index first and the list
	 * index second.
	 */
	private static final String WHERE = "word_index = ? AND list_index = ?";

	private static NotesDatabase instance;

	/**
	 * Remembers the application context seen when the helper was made. getInstance builds a new
	 * helper when that context has changed.
	 */
	private final Object context = LaunchApplication.getContext();
	private final Notes notes = new Notes();

	private NotesDatabase(Context context) {
		// Passing the application context keeps the helper from holding an activity.
		super(context.getApplicationContext(), NAME, null, VERSION);
	}

	public static synchronized NotesDatabase getInstance(Context context) {
		// A new helper is also built after release, because release sets the instance to null.
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new NotesDatabase(context);
		}
		return instance;
	}

	/** Closes the database; the next getInstance opens it again. */
	public static synchronized void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, word_index INTEGER, list_index INTEGER, "
				+ "text TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Notes getNotes() {
		return notes;
	}

	/** The notes table. */
	public class Notes {

		private String[] key(int wordIndex, int listIndex) {
			return new String[] {String.valueOf(wordIndex), String.valueOf(listIndex)};
		}

		public boolean hasNote(int wordIndex, int listIndex) throws SQLException {
			try {
				// True when any row matches the entry; queryNumEntries counts the matching rows.
				return DatabaseUtils.queryNumEntries(getReadableDatabase(), "notes", WHERE, key(wordIndex, listIndex)) > 0;
			} catch (SQLiteException e) {
				throw new SQLException(e);
			}
		}

		/** The note on the entry, or null. */
		public String getNote(int wordIndex, int listIndex) throws SQLException {
			try {
				Cursor cursor = getReadableDatabase().query("notes", new String[] {"text"}, WHERE,
						key(wordIndex, listIndex), null, null, null);
				try {
					// Only the first matching row is read. No matching row gives null.
					return cursor.moveToFirst() ? cursor.getString(0) : null;
				} finally {
					cursor.close();
				}
			} catch (SQLiteException e) {
				throw new SQLException(e);
			}
		}

		/** Keeps the text as the entry's note; an empty text removes the note. */
		public void setNote(int wordIndex, int listIndex, String text) throws SQLException {
			try {
				SQLiteDatabase db = getWritableDatabase();
				// The old note goes first. A null or empty text therefore just deletes the note,
				// and any other text replaces it.
				db.delete("notes", WHERE, key(wordIndex, listIndex));
				if (text != null && text.length() > 0) {
					ContentValues values = new ContentValues();
					values.put("word_index", wordIndex);
					values.put("list_index", listIndex);
					values.put("text", text);
					db.insert("notes", null, values);
				}
			} catch (SQLiteException e) {
				throw new SQLException(e);
			}
		}
	}
}
