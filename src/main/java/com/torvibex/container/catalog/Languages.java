package com.torvibex.container.catalog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Languages by feature.
 */
public class Languages {

	/** Codes of the languages the spelling list and game offer. */
	public static final Collection<String> SPELLING_CODES = Collections.unmodifiableList(
			Arrays.asList("en", "de", "fr", "es", "it", "ru", "zh"));
}
