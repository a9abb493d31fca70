package com.torvibex.container.utils;

import java.util.Locale;

/**
 * Language codes as the app keeps them: the lower-case language part ("en" for "en-US" or "EN_gb").
 */
public class LanguageCodes {

	public static String normalize(String code) {
		// Only the part before the first '-' or '_' is kept, and null stays null: "pt_BR" gives
		// "pt".
		return code == null ? null : code.split("[-_]")[0].toLowerCase(Locale.ROOT);
	}
}
