package com.slovoed.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvibex.dictionary.LaunchApplication;

/**
 * The app's settings.
 */
public class Preferences {

	public static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getContext());
	}
}
