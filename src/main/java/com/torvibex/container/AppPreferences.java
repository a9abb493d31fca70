package com.torvibex.container;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Preference stores of the app's features.
 */
public class AppPreferences {

	/** The spelling game's preferences. */
	public static class Spelling {

		public static SharedPreferences getPreferences() {
			// Each call goes through the application instance, which must already exist.
			return LaunchApplication.getInstance().getSharedPreferences("spelling", Context.MODE_PRIVATE);
		}
	}
}
