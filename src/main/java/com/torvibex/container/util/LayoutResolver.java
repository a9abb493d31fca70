package com.torvibex.container.util;

import android.content.res.Resources;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torvibex.dictionary.LaunchApplication;

public class LayoutResolver {

	/**
	 * Resolves a layout of the app by its name at run time; 0 when there is none.
	 */
	public static int getLayoutId(String name) {
		LaunchApplication app = LaunchApplication.getInstance();
		return app.getResources().getIdentifier(name, "layout", app.getPackageName());
	}

	public static Drawable getDrawable(Resources resources, int resId) {
		return resources.getDrawable(resId, null);
	}

	/** Same as {@link #getDrawable(Resources, int)}. */
	public static Drawable getIcon(Resources resources, int resId) {
		return getDrawable(resources, resId);
	}

	/** The name of a language, found by its code: the string "lang_" + code. */
	public static int getLanguageNameRes(Resources resources, String code) {
		return resources.getIdentifier("lang_" + code, "string", LaunchApplication.getInstance().getPackageName());
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId, context.getTheme());
	}
}
