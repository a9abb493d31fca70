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
}
