package com.slovoed.branding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.torvibex.container.AdBanner;

/**
 * The app's configuration of features and styling.
 */
public class Branding {

	private static final Branding INSTANCE = new Branding();

	public static Branding getInstance() {
		return INSTANCE;
	}

	public void styleTitle(TextView title) {
		title.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * The status line of a download while it connects or while its size is unknown.
	 */
	public CharSequence getDownloadStatusText(Context context) {
		return context.getText(R.string.download_connecting);
	}

	/**
	 * The text of a word in a list row: its headword.
	 */
	public CharSequence formatWordItem(WordItem item, Context context, boolean listRow) {
		return item.getWord();
	}

	/** Ads can't be had: there is no banner. */
	public AdBanner getAdBanner() {
		return null;
	}

	/** Asks whether to delete; the action runs only when the user confirms. */
	public void confirmDelete(Activity activity, final Runnable action) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.flashcard_delete_confirm)
				.setPositiveButton(R.string.flashcard_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public boolean isSoundHidden() {
		return false;
	}

	/** The action bars show the app icon. */
	public boolean hasCustomActionBarIcon(Activity activity) {
		return false;
	}
}
