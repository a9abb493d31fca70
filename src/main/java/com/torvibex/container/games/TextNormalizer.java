package com.torvibex.container.games;

import java.text.Normalizer;

/**
 * Brings typed and stored words to one form before they are compared.
 */
public class TextNormalizer {

	/** Composed Unicode form, runs of spaces made one space. */
	public static String normalize(String text) {
		// Tabs and line breaks also become one space. Leading and trailing space stays.
		return Normalizer.normalize(text, Normalizer.Form.NFC).replaceAll("\\s+", " ");
	}
}
