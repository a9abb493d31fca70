/*
 * Loads the note of an entry into a text field and shows the field in a dialog titled with the
 * word. Save stores the trimmed text, and an empty text removes the note. Delete stores null,
 * which also removes it. Cancel changes nothing. A failed read shows a toast and no dialog. A
 * failed write shows the toast and still rebuilds the menu.
 */
package com.torvibex.container.notes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.duden.container.R;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;

import java.sql.SQLException;

/**
 * The dialog that writes, changes or removes the note on an article.
 */
public class NoteEditor {

	public void open(final Activity activity, final WordItem item, DictionaryLookup lookup) {
		final NotesDatabase.Notes notes = NotesDatabase.getInstance(activity).getNotes();
		final EditText input = new EditText(activity);
		try {
			// A null note leaves the field empty.
			input.setText(notes.getNote(item.getWordIndex(), item.getListIndex()));
		} catch (SQLException e) {
			failed(activity);
			return;
		}

		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.note_title, item.getWord()))
				.setView(input)
				.setPositiveButton(R.string.note_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						store(activity, notes, item, input.getText().toString().trim());
					}
				})
				.setNeutralButton(R.string.note_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						store(activity, notes, item, null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void store(Activity activity, NotesDatabase.Notes notes, WordItem item, String text) {
		try {
			// setNote deletes the old row before it inserts, so each save replaces the note
			// instead of adding a second one.
			notes.setNote(item.getWordIndex(), item.getListIndex(), text);
		} catch (SQLException e) {
			failed(activity);
		}
		// the note icon follows the menu
		activity.invalidateOptionsMenu();
	}

	private void failed(Activity activity) {
		Toast.makeText(activity, R.string.note_failed, Toast.LENGTH_SHORT).show();
	}
}
