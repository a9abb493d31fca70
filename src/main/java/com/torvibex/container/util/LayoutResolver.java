package com.torvibex.container.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

public class LayoutResolver {

	/**
	 * Resolves a layout of the app by its name at run time; 0 when there is none.
	 */
	public static int getLayoutId(String name) {
		LaunchApplication app = LaunchApplication.getInstance();
		// Name lookups are resolved at run time and give 0 for an unknown name.
		return app.getResources().getIdentifier(name, "layout", app.getPackageName());
	}

	/** A string of the app looked up by its name. */
	public static String getStringByName(String name) {
		LaunchApplication app = LaunchApplication.getInstance();
		// An unknown name gives 0, and getString(0) throws Resources.NotFoundException.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	public static String getString(int resId) {
		return LaunchApplication.getInstance().getString(resId);
	}

	/** A view id of the app looked up by its name. */
	public static int getIdByName(String name) {
		LaunchApplication app = LaunchApplication.getInstance();
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** A view id that no resource id takes. */
	public static int newViewId() {
		// Generated ids never clash with the ids built from resources.
		return View.generateViewId();
	}

	public static Drawable getDrawable(Resources resources, int resId) {
		// No theme is passed, so theme attributes in the drawable stay unresolved; the Context
		// overload uses the context's theme.
		return resources.getDrawable(resId, null);
	}

	/** Same as {@link #getDrawable(Resources, int)}. */
	public static Drawable getIcon(Resources resources, int resId) {
		return getDrawable(resources, resId);
	}

	/** The name of a language, found by its code: the string "lang_" + code. */
	public static int getLanguageNameRes(Resources resources, String code) {
		// For example, "de" looks up "lang_de"; 0 when there is no such string.
		return resources.getIdentifier("lang_" + code, "string", LaunchApplication.getInstance().getPackageName());
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId, context.getTheme());
	}
}
