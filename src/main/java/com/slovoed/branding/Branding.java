package com.slovoed.branding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.ThemeManager;

import com.slovoed.core.storage.WordNormalizer;
import com.torvibex.container.ViewStyler;

import java.util.EnumSet;

/**
 * The app's configuration of features and styling.
 */
public class Branding {

	private static final Branding INSTANCE = new Branding();

	private final ThemeManager themeManager = new ThemeManager();

	public static Branding getInstance() {
		return INSTANCE;
	}

	public void styleTitle(TextView title) {
		title.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * The status line of a download while it connects or while its size is unknown.
	 */
	public CharSequence getDownloadStatusText(Context context) {
		return context.getText(R.string.download_connecting);
	}

	/**
	 * The text of a word in a list row: its headword.
	 */
	public CharSequence formatWordItem(WordItem item, Context context, boolean listRow) {
		return item.getWord();
	}

	public SettingsFragment.ViewCallback getSettingsItemCallback() {
		return new SettingsFragment.ViewCallback();
	}

	public boolean showKeyboardSetting() {
		return true;
	}

	/** Every option the settings screen offers. */
	public EnumSet<SettingsFragment.SettingsOption> getSettingsOptions() {
		return EnumSet.allOf(SettingsFragment.SettingsOption.class);
	}

	/** The font size is set inline on the settings screen rather than on a screen of its own. */
	public boolean hasFontSettingsScreen() {
		return false;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	public boolean showGaAdjustmentInNews() {
		return false;
	}

	public boolean hideArticleSettings() {
		return false;
	}

	/** Whether the selected list of the dictionary has articles with hideable blocks. */
	public boolean canHideBlocks(Dictionary dictionary) {
		for (JNIEngine.Entry entry : dictionary.getWordList().entries) {
			if (entry.article != null && entry.article.contains("class=\"hideable\"")) {
				return true;
			}
		}
		return false;
	}

	/** Called when the My View screen is left. */
	public void onMyViewClosed() {
	}

	/** Shows the screen's icon in the action bar. */
	public void applyActionBarStyle(Activity activity) {
		activity.getActionBar().setDisplayShowHomeEnabled(true);
	}

	/** The brand's styler of screens; this brand keeps the layouts' own look. */
	public ViewStyler getViewDecorator() {
		return null;
	}

	public ViewStyler getDecorator() {
		return getViewDecorator();
	}

	/** The form of a game word that is read aloud (kind 1: the shown form). */
	public String getSpokenForm(int kind, String word) {
		return word == null ? "" : WordNormalizer.toDisplayText(word);
	}
}
