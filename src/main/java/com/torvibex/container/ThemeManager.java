package com.torvibex.container;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The colour themes the app offers; the chosen one is stored in the preferences.
 */
public class ThemeManager {

	private static final String THEME_KEY = "key_theme";
	/**
	 * NAMES, BACKGROUNDS and TEXT_COLORS are indexed by the same theme number, so they must keep
	 * the same length and order.
	 */
	private static final int[] NAMES = { R.string.settings_theme_light, R.string.settings_theme_dark };
	private static final int[] BACKGROUNDS = { 0xFFFFFFFF, 0xFF303030 };
	private static final int[] TEXT_COLORS = { 0xFF000000, 0xFFFFFFFF };

	public int getThemeCount() {
		return NAMES.length;
	}

	private int getCurrentTheme() {
		// Theme 0, the first of NAMES, until the user picks one.
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).getInt(THEME_KEY, 0);
	}

	public String getCurrentThemeName() {
		return LaunchApplication.getInstance().getString(NAMES[getCurrentTheme()]);
	}

	/** Lets the user pick a theme, stores it and runs {@code done} once a theme was picked. */
	public void showChooser(ActionBarActivity activity, final Runnable done) {
		final String[] names = new String[NAMES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = activity.getString(NAMES[i]);
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.settings_themes_title)
				.setSingleChoiceItems(names, getCurrentTheme(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance()).edit()
								.putInt(THEME_KEY, which).apply();
						dialog.dismiss();
						// Runs after the dialog is dismissed and only on a pick; backing out of
						// the dialog runs nothing.
						done.run();
					}
				})
				.show();
	}

	/** Colours the view tree (or, for the whole window, its root) in the current theme, now and as views are added. */
	public void applyTheme(boolean window, View view) {
		// For the whole window only the root gets the background; text colour still reaches every
		// TextView below it.
		View target = window ? view.getRootView() : view;
		target.setBackgroundColor(BACKGROUNDS[getCurrentTheme()]);
		applyTextColor(target, TEXT_COLORS[getCurrentTheme()]);
	}

	private static void applyTextColor(View view, final int color) {
		// Views that are neither a TextView nor a group keep their colours.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			((ViewGroup) view).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
				@Override public void onChildViewAdded(View parent, View child) {
					applyTextColor(child, color);
				}

				@Override public void onChildViewRemoved(View parent, View child) {
				}
			});
			// Children present now are coloured here, since the listener hears only later
			// additions.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applyTextColor(((ViewGroup) view).getChildAt(i), color);
			}
		}
	}
}
