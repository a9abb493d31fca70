package com.torvibex.dictionary;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The app's launcher icon for the action bars.
 */
public class IconProvider {

	/** The app ships no launcher icon of its own, so it is the system's default app icon. */
	public int getIconId(Resources resources, String packageName) {
		return android.R.drawable.sym_def_app_icon;
	}

	public Drawable getIcon(Resources resources, String packageName) {
		return resources.getDrawable(getIconId(resources, packageName), null);
	}
}
