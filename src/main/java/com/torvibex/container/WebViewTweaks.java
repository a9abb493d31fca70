package com.torvibex.container;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;

/**
 * Adjusts the article view to the device: text scaled with the system font size, no overview zoom.
 */
public class WebViewTweaks {

	private static final String KEY = "webview_tweaks";

	public static boolean isSupported() {
		// KitKat, API 19, and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isEnabled(Context context) {
		// On until turned off.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, true);
	}

	public static void apply(Context context, com.slovoed.widget.WebView view) {
		WebSettings settings = view.getSettings();
		// The system font scale in percent: a scale of 1.15 gives a text zoom of 115.
		settings.setTextZoom(Math.round(100 * context.getResources().getConfiguration().fontScale));
		// Pages open at their own scale instead of zoomed out to fit the width.
		settings.setLoadWithOverviewMode(false);
	}
}
