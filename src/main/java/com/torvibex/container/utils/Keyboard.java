/*
 * Shows or hides the soft keyboard for a given view, fetching the input method service from that
 * view's context on every call.
 */
package com.torvibex.container.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class Keyboard {

	public static void hide(View view) {
		// A null view is skipped here, while show calls methods on its view straight away.
		if (view != null) {
			manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void show(View view) {
		view.requestFocus();
		manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager manager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
