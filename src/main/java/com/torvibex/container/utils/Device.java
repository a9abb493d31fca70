package com.torvibex.container.utils;

import android.content.res.Configuration;

import com.torvibex.dictionary.LaunchApplication;

/**
 * The kind of device the app runs on, by its smallest screen width.
 */
public class Device {

	private static int smallestWidthDp() {
		Configuration configuration = LaunchApplication.getInstance().getResources().getConfiguration();
		return configuration.smallestScreenWidthDp;
	}

	public static boolean isTablet() {
		return smallestWidthDp() >= 600;
	}

	public static boolean isLargeTablet() {
		return smallestWidthDp() >= 720;
	}
}
