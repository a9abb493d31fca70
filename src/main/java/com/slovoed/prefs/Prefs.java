package com.slovoed.prefs;

import android.preference.PreferenceManager;

import com.torvibex.dictionary.LaunchApplication;

/**
 * The app's settings, read from the default preferences that the settings screens write.
 */
public class Prefs {

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getBoolean(key, defValue);
	}
}
