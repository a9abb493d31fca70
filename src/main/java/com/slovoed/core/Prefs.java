package com.slovoed.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.slovoed.translation.scripts.HideBlocks;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The app's preference store.
 */
public class Prefs {

	private static final String HIDE_BLOCKS_KEY = "key_hide_blocks";

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static HideBlocks.Mode getHideBlocksMode() {
		return HideBlocks.Mode.valueOf(getPreferences(LaunchApplication.getInstance())
				.getString(HIDE_BLOCKS_KEY, HideBlocks.Mode.Open.name()));
	}

	public static void setHideBlocksMode(HideBlocks.Mode mode) {
		getPreferences(LaunchApplication.getInstance()).edit().putString(HIDE_BLOCKS_KEY, mode.name()).apply();
	}
}
