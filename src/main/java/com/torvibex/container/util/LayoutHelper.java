package com.torvibex.container.util;

public class LayoutHelper {

	/**
	 * The compact layout shows a status line per row instead of the download buttons; the app uses
	 * the full layout.
	 */
	public static boolean isCompactLayout() {
		return false;
	}
}
