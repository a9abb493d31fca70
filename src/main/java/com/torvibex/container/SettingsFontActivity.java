/*
 * Shows the font settings layout and keeps the article font size, in percent, in the default
 * shared preferences. setFontSize stores a size and then announces it on fontUri, so observers
 * added through registerObserver can read getFontSize again.
 */
package com.torvibex.container;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The font settings screen: the article font size, in percent.
 */
public class SettingsFontActivity extends ActionBarActivity {

	/** Not backed by a provider: the URI only announces font changes. */
	private static final Uri fontUri = Uri
			.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/settings/font");

	static final String FONT_SIZE_KEY = "key_font_size";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msettings_font_activity);
		setTitle(R.string.settings_font_title);
	}

	public static int getFontSize() {
		// Gives 100 when no size was stored yet, so text starts at its normal size.
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getInt(FONT_SIZE_KEY, 100);
	}

	static void setFontSize(int size) {
		PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit().putInt(FONT_SIZE_KEY, size).apply();
		// The notice comes after the edit: apply() updates the in-memory preferences at once, so
		// an observer reading getFontSize on hearing it already sees the new size.
		LaunchApplication.getInstance().getContentResolver().notifyChange(fontUri, null);
	}

	public static void registerObserver(ContentObserver observer) {
		// With false, only notices on fontUri itself reach the observer, not notices on URIs below
		// it.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(fontUri, false, observer);
	}
}
