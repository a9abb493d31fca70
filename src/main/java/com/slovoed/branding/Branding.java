package com.slovoed.branding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.WordNormalizer;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.AdBanner;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.ListStyler;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.ThemeManager;
import com.torvibex.container.ViewStyler;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductFilter;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.LaunchApplication;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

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

	/** Screens that may hold the inline bases panel. */
	public enum Screen {
		CATALOGO_FRGM,
		SETTINGS_FRGM
	}

	/** The catalogue lists the products the filter lets through. */
	public List<LanguageRegistry> getCatalogProducts() {
		return ProductFilter.getInstance().getProducts();
	}

	/** No branded default: the catalogue's mode comes from the intent or the filter. */
	public CatalogoFragment.Mode getDefaultMode() {
		return null;
	}

	public boolean isOptionsMenuEnabled() {
		return true;
	}

	/** Hides "delete all" when deleting is off. */
	public void prepareMenu(CatalogoFragment.Mode mode, Menu menu) {
		MenuItem deleteAll = menu.findItem(R.id.delete_all);
		if (deleteAll != null) {
			deleteAll.setVisible(isDeleteEnabled());
		}
	}

	public boolean isActionModeEnabled() {
		return true;
	}

	public boolean isMultiSelection() {
		return true;
	}

	public boolean isDeleteEnabled() {
		return true;
	}

	public boolean isShortcutEnabled() {
		return true;
	}

	public boolean hasFlag(int flag) {
		return false;
	}

	public boolean hideFromLanguage() {
		return false;
	}

	/** The inline bases panel sits in the settings; the catalogue edits bases per row. */
	public Collection<Screen> getInlineManageScreens() {
		return EnumSet.of(Screen.SETTINGS_FRGM);
	}

	public Collection<Screen> getInlineCatalogScreens() {
		return getInlineManageScreens();
	}

	/** The inline panel manages the first product whose bases are downloaded rather than shipped. */
	public LanguageRegistry getInlineManageProduct() {
		for (LanguageRegistry product : ProductRegistry.getInstance().getProducts()) {
			for (Component base : product.getComponents(false, Component.ComponentType.values())) {
				if (!base.isAssets()) {
					return product;
				}
			}
		}
		return null;
	}

	public String getManageHowtoText() {
		return LaunchApplication.getContext().getString(R.string.manage_howto);
	}

	public ListStyler getListStyler() {
		Resources resources = LaunchApplication.getContext().getResources();
		return new ListStyler(resources.getColor(R.color.catalog_background, null),
				resources.getColor(R.color.action_mode_item_checked, null));
	}

	public int getSnackbarColor(Resources resources) {
		return resources.getColor(R.color.snackbar_color, null);
	}

	/** A promo's title and subtitle, from the string array "promo_" + its id. */
	public String[] getPromoTexts(Resources resources, String promoId) {
		return resources.getStringArray(resources.getIdentifier("promo_" + promoId, "array",
				LaunchApplication.getContext().getPackageName()));
	}

	public CharSequence getOpenLabel(LanguageRegistry product) {
		return LaunchApplication.getContext().getText(R.string.catalog_open);
	}

	public String getDownloadingLabel(Context context) {
		return context.getString(R.string.catalog_downloading);
	}
	/** Ads can't be had: there is no banner. */
	public AdBanner getAdBanner() {
		return null;
	}

	/** Asks whether to delete; the action runs only when the user confirms. */
	public void confirmDelete(Activity activity, final Runnable action) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.flashcard_delete_confirm)
				.setPositiveButton(R.string.flashcard_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public boolean isSoundHidden() {
		return false;
	}

	/** The action bars show the app icon. */
	public boolean hasCustomActionBarIcon(Activity activity) {
		return false;
	}
}
