package com.torvibex.container.util;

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

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId, context.getTheme());
	}
}
