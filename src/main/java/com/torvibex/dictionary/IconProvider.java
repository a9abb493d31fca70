package com.torvibex.dictionary;

import android.content.res.Resources;

/**
 * The app's launcher icon for the action bars.
 */
public class IconProvider {

	/** The app ships no launcher icon of its own, so it is the system's default app icon. */
	public int getIconId(Resources resources, String packageName) {
		return android.R.drawable.sym_def_app_icon;
	}
}
