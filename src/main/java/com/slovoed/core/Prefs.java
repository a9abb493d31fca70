package com.slovoed.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.slovoed.translation.scripts.HideBlocks;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's preference store.
 */
public class Prefs {

	private static final String HIDE_BLOCKS_KEY = "key_hide_blocks";
	private static final String SWITCHES_KEY = "key_switches";

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences(LaunchApplication.getInstance()).getBoolean(key, defValue);
	}

	public static HideBlocks.Mode getHideBlocksMode() {
		// With nothing stored the blocks are open; a stored name that is no mode makes valueOf
		// throw.
		return HideBlocks.Mode.valueOf(getPreferences(LaunchApplication.getInstance())
				.getString(HIDE_BLOCKS_KEY, HideBlocks.Mode.Open.name()));
	}

	public static void setHideBlocksMode(HideBlocks.Mode mode) {
		getPreferences(LaunchApplication.getInstance()).edit().putString(HIDE_BLOCKS_KEY, mode.name()).apply();
	}

	/** Stores the hide-blocks mode the user chose in an article; true when the blocks are now open. */
	public static boolean storeHideBlocksCollapsed(boolean collapsed) {
		// Collapsed stores Close and returns false; not collapsed stores Open and returns true.
		setHideBlocksMode(collapsed ? HideBlocks.Mode.Close : HideBlocks.Mode.Open);
		return !collapsed;
	}

	/** The stored value of the article switch, 0 when none is stored. */
	public static int getSwitchValue(int index) {
		try {
			// A missing key parses as "[]", and optInt gives 0 for an index past the end or a
			// non-number; only stored text that is no JSON array reaches the catch.
			return new JSONArray(getPreferences(LaunchApplication.getInstance()).getString(SWITCHES_KEY, "[]")).optInt(index);
		} catch (JSONException e) {
			return 0;
		}
	}

	/** Stores the values of the article switches, a JSON array. */
	public static void setSwitchValues(String json) {
		getPreferences(LaunchApplication.getInstance()).edit().putString(SWITCHES_KEY, json).apply();
	}
}
