/*
 * Hands out the default shared preferences through com.slovoed.core.Prefs, for the context
 * LaunchApplication supplies.
 */
package com.slovoed.prefs;

import android.content.SharedPreferences;

import com.slovoed.core.Prefs;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The app's settings.
 */
public class Preferences {

	public static SharedPreferences get() {
		return Prefs.getPreferences(LaunchApplication.getContext());
	}
}
