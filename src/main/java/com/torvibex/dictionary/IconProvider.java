package com.torvibex.dictionary;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The app's launcher icon for the action bars.
 */
public class IconProvider {

	/** The package's launcher icon, the drawable "ic_launcher". */
	public int getIconId(Resources resources, String packageName) {
		// getIdentifier gives 0 when no such drawable exists, and getDrawable(0) then throws
		// Resources.NotFoundException.
		return resources.getIdentifier("ic_launcher", "drawable", packageName);
	}

	public Drawable getIcon(Resources resources, String packageName) {
		return resources.getDrawable(getIconId(resources, packageName), null);
	}
}
