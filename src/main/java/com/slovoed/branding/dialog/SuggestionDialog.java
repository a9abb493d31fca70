/*
 * Shows the suggested entries as a list in an alert dialog titled with the looked-up text, and
 * hands the tapped entry's item to the listener. show() builds the dialog and keeps it in a field,
 * so that onConfigurationChanged can dismiss it and build it again, only while it is showing.
 */
package com.slovoed.branding.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.app.Activity;

import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;

import java.util.List;

/**
 * Offers the entries that match a looked-up text; the chosen one is handed to the listener.
 */
public class SuggestionDialog {

	public interface Listener {
		void onSelected(WordItem item);
	}

	private final Activity activity;
	private final List<WordItem> suggestions;
	private final String searchText;
	private final Listener listener;
	private AlertDialog dialog;

	public SuggestionDialog(Activity activity, Dictionary dictionary, List<WordItem> suggestions,
			String searchText, Listener listener) {
		this.activity = activity;
		this.suggestions = suggestions;
		this.searchText = searchText;
		this.listener = listener;
	}

	public void show() {
		// Row i shows suggestions[i]'s headword, so a tapped row's index maps straight back to its
		// item.
		CharSequence[] words = new CharSequence[suggestions.size()];
		for (int i = 0; i < words.length; i++) {
			words[i] = suggestions.get(i).getWord();
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(searchText)
				.setItems(words, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Tapping the second row gives which = 1, so suggestions.get(1) is handed
						// on.
						listener.onSelected(suggestions.get(which));
					}
				})
				.show();
	}

	/** Shows the list again in the new layout while it is open. */
	public void onConfigurationChanged(Configuration configuration) {
		// The dialog is null until show() has run, and a dismissed dialog is not shown again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			show();
		}
	}
}
