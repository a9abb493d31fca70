package com.torvibex.container;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.duden.container.R;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The settings screen. Its changes are announced on content URIs that serve only as notification
 * channels: observers are told that something changed and read the settings again.
 */
public class SettingsActivity extends MainNavDrawerActivity {

	/**
	 * No provider serves these URIs; they are built under the app's package name only to carry
	 * change notices.
	 */
	private static final String SETTINGS = "content://" + LaunchApplication.getInstance().getPackageName() + "/settings/";

	public static final Uri ARTICLE_URI = Uri.parse(SETTINGS + "article");
	public static final Uri DISPLAY_URI = Uri.parse(SETTINGS + "display");
	/** Changes of the display settings, announced under DISPLAY_URI. */
	public static final Uri SPEAKERS_CHANGE = Uri.withAppendedPath(DISPLAY_URI, "speakers");
	/**
	 * Lies under DISPLAY_URI, so observers registered on DISPLAY_URI hear it too.
	 */
	public static final Uri HIGHLIGHT_CHANGE = Uri.withAppendedPath(DISPLAY_URI, "highlight");

	private static final String NEWS_KEY = "key_news";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msettings_activity);
		setTitle(R.string.nav_settings);
	}

	public static void notifyChange(Uri uri) {
		// With no originating observer given, every observer registered for the URI is told.
		LaunchApplication.getInstance().getContentResolver().notifyChange(uri, null);
	}

	/** The observer also hears the changes announced under the URI. */
	public static void registerObserver(Uri uri, ContentObserver observer) {
		// Descendants are included: an observer of DISPLAY_URI also hears SPEAKERS_CHANGE and
		// HIGHLIGHT_CHANGE.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(uri, true, observer);
	}

	/** Drops the observer from every settings channel it was registered on. */
	public static void unregisterObserver(ContentObserver observer) {
		LaunchApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
	}

	public static boolean isNewsEnabled() {
		// News is on until the user turns it off.
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getBoolean(NEWS_KEY, true);
	}

	public static void setNewsEnabled(boolean enabled) {
		// The change is not announced on any URI; readers see it on their next read.
		PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit().putBoolean(NEWS_KEY, enabled).apply();
	}
}
