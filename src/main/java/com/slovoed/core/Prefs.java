package com.slovoed.core;

import android.preference.PreferenceManager;

import com.slovoed.translation.scripts.HideBlocks;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The article settings kept in the default preferences.
 */
public class Prefs {

	private static final String HIDE_BLOCKS_KEY = "key_hide_blocks";

	public static HideBlocks.Mode getHideBlocksMode() {
		return HideBlocks.Mode.valueOf(PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance())
				.getString(HIDE_BLOCKS_KEY, HideBlocks.Mode.Open.name()));
	}

	public static void setHideBlocksMode(HideBlocks.Mode mode) {
		PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit()
				.putString(HIDE_BLOCKS_KEY, mode.name()).apply();
	}
}
