package com.slovoed.core.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Forms of a stored game word. A stored word may hold several accepted spellings separated by
 * "|", the first of them being the one shown.
 */
public class WordNormalizer {

	private static final String SEPARATOR = "\\|";

	/** The accepted spellings of the stored word. */
	public static Collection<String> getVariants(String word) {
		List<String> variants = new ArrayList<String>();
		// Blank spellings are dropped: "a| |b" gives [a, b], and an empty word gives no variant.
		for (String variant : word.split(SEPARATOR)) {
			if (variant.trim().length() > 0) {
				variants.add(variant.trim());
			}
		}
		return variants;
	}

	/** The form shown to the user. */
	public static String toDisplayText(String word) {
		// Only the first spelling is shown: "colour|color" shows "colour".
		return word.split(SEPARATOR)[0].trim();
	}

	/** The form the dictionary is searched with. */
	public static String toQueryText(String word) {
		return toDisplayText(word);
	}
}
