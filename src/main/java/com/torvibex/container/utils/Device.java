package com.torvibex.container.utils;

import com.torvibex.container.util.LayoutHelper;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The kind of device the app runs on, by its smallest screen width.
 */
public class Device {

	public static boolean isTablet() {
		return LayoutHelper.isTablet();
	}

	public static boolean isLargeTablet() {
		// A smallest width of 720 dp or more counts as a large tablet in either orientation.
		return LaunchApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 720;
	}
}
