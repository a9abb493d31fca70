package com.slovoed.translation.scripts;

/**
 * The hideable blocks of an article.
 */
public class HideBlocks {

	/** How an article shows its hideable blocks at first. */
	public enum Mode {
		Open,
		Close
	}

	private static final String BLOCK = "class=\"hideable\"";

	public static boolean hasBlocks(String html) {
		return html != null && html.contains(BLOCK);
	}

	/** The article with its hideable blocks shown or hidden. */
	public static String apply(String html, boolean open) {
		// Closed mode adds display:none to every block. Open mode returns the HTML unchanged.
		return open ? html : html.replace(BLOCK, BLOCK + " style=\"display:none\"");
	}
}
