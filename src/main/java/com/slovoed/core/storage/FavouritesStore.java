/*
 * Keeps favourite dictionary entries in one SQLite table, each row holding an entry's list index,
 * position and headword. Rows are matched by list index and position only, never by the headword.
 * open must run before contains, add or remove, because they use the database it fetches. add
 * inserts without checking for a row already there, so FavouritesActions calls contains first when
 * adding in mode 0.
 */
package com.slovoed.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.slovoed.core.WordItem;

/**
 * The user's favourite dictionary words, kept in a database by their list and position.
 */
public class FavouritesStore extends SQLiteOpenHelper {

	private static final String NAME = "favourites.db";
	private static final int VERSION = 1;
	/**
	 * The two placeholders take the list index and then the position, the order in which key
	 * builds its arguments.
	 */
	private static final String WHERE = "list = ? AND position = ?";

	/** Told when the favourites change. */
	public final Uri uri = Uri.parse("content://com.duden.container.favourites");

	private SQLiteDatabase db;

	public FavouritesStore(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, list INTEGER, position INTEGER, word TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public FavouritesStore open() {
		db = getWritableDatabase();
		return this;
	}

	private static String[] key(WordItem item) {
		return new String[] { String.valueOf(item.getListIndex()), String.valueOf(item.getPosition()) };
	}

	public boolean contains(WordItem item) {
		return DatabaseUtils.queryNumEntries(db, "favourites", WHERE, key(item)) > 0;
	}

	/** Dictionary entries are kept whatever the game pair's key. */
	public boolean contains(WordItem item, Object key) {
		return contains(item);
	}

	public void add(WordItem item) {
		ContentValues values = new ContentValues();
		values.put("list", item.getListIndex());
		values.put("position", item.getPosition());
		values.put("word", item.getWord());
		// Each call inserts a new row, so adding one entry twice gives two rows; remove deletes
		// every matching row.
		db.insert("favourites", null, values);
	}

	public void remove(WordItem item) {
		db.delete("favourites", WHERE, key(item));
	}
}
