package com.torvibex.container.util;

import com.torvibex.dictionary.LaunchApplication;

public class LayoutHelper {

	/**
	 * True when the screen is tablet-sized (smallest width of 600 dp or more).
	 */
	public static boolean isTablet() {
		return LaunchApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
