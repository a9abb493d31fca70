package com.slovoed.branding;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.storage.WordNormalizer;
import com.slovoed.core.WordItem;
import com.torvibex.container.ViewStyler;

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

	/** The brand's styler of screens; this brand keeps the layouts' own look. */
	public ViewStyler getViewDecorator() {
		return null;
	}

	public ViewStyler getDecorator() {
		return getViewDecorator();
	}

	/** The form of a game word that is read aloud (kind 1: the shown form). */
	public String getSpokenForm(int kind, String word) {
		return word == null ? "" : WordNormalizer.toDisplayText(word);
	}
}
