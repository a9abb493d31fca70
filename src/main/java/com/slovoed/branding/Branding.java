package com.slovoed.branding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;
import com.slovoed.core.storage.WordNormalizer;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.AdBanner;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.ContainerUtils;
import com.torvibex.container.ListStyler;
import com.torvibex.container.Prices;
import com.torvibex.container.SettingsFragment;
import com.torvibex.container.ThemeManager;
import com.torvibex.container.ViewStyler;
import com.torvibex.container.flashcard.data.FCCardEntry;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductFilter;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.container.utils.Fonts;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationFragment;
import com.torvibex.stubs.SignInService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * The app's configuration of features and styling.
 */
public class Branding {

	/**
	 * Built once when the class loads; getInstance and get return this same object.
	 */
	private static final Branding INSTANCE = new Branding();

	private final ThemeManager themeManager = new ThemeManager();

	public static Branding getInstance() {
		return INSTANCE;
	}

	/** The same as {@link #getInstance()}. */
	public static Branding get() {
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
		// Goes through every entry of the selected list and answers at the first match, so with no
		// hideable block the whole list is read.
		for (JNIEngine.Entry entry : dictionary.getWordList().entries) {
			// Entries with no article are skipped.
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
		// Every kind gets the shown form here; a null word gives the empty string.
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
		// The menu may not hold this item, so it is looked up and checked first.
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
		// The registry's order decides which product is picked; null when every base of every
		// product ships in the assets.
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
		// With a null theme the colours are read as the resources define them, without theme
		// attributes.
		return new ListStyler(resources.getColor(R.color.catalog_background, null),
				resources.getColor(R.color.action_mode_item_checked, null));
	}

	public int getSnackbarColor(Resources resources) {
		return resources.getColor(R.color.snackbar_color, null);
	}

	/** A promo's title and subtitle, from the string array "promo_" + its id. */
	public String[] getPromoTexts(Resources resources, String promoId) {
		// A promo id with no such array gives identifier 0, and getStringArray then throws
		// Resources.NotFoundException.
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
						// The action runs only from the positive button; cancelling or dismissing
						// the dialog runs nothing.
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

	/** A switch of an article's switchable blocks, as its script describes it. */
	public static class Switch {
		public boolean visible;
		/** The action the switch button offers: R.id.switchblock_expand or R.id.switchblock_collapse. */
		public int iconId;
		public int[] values;
		public boolean[] enabledStates;
	}

	public String getSearchHint(Context context, boolean wordArticle) {
		return context.getString(R.string.article_find_hint);
	}

	public boolean hidesSearch(WordItem item) {
		return false;
	}

	/** The find bar keeps the default font. */
	public Fonts.FontInfo getSearchFont(boolean flag1, boolean flag2) {
		return null;
	}

	/** One card for each article, the default. */
	public FCCardEntry.Mode getCardMode(String cardSource) {
		return FCCardEntry.Mode.ONE_CARD_FOR_ARTICLE;
	}

	public boolean flashcardsEnabled() {
		return true;
	}

	public boolean flashcardsButtonEnabled() {
		return true;
	}

	public boolean notesEnabled() {
		return true;
	}

	public boolean spellingEnabled() {
		return true;
	}

	public boolean hasPractPron(WordItem item) {
		return !item.getPractPronRefs().isEmpty();
	}

	public boolean hasMorphoFor(WordItem item, DictionaryLookup lookup) {
		return item.hasMorphology();
	}

	public boolean soundDisabled() {
		return isSoundHidden();
	}

	public boolean hideBlocksEnabled() {
		return true;
	}

	public boolean switchBlocksEnabled() {
		return true;
	}

	public boolean showSwitchSettings() {
		return true;
	}

	public boolean suggestionsEnabled() {
		return true;
	}

	public boolean wordOfDayEnabled() {
		return true;
	}

	public boolean backNavigatesHistory() {
		return true;
	}

	public boolean showLoadingView() {
		return true;
	}

	public boolean hideMenuWhileSearching() {
		return true;
	}

	public boolean productIconClickable() {
		return true;
	}

	public boolean popupTranslationEnabled() {
		return true;
	}

	public boolean showPopupTitle() {
		return true;
	}

	public String formatPopupTitle(String title) {
		// The title is HTML-escaped before it is bolded, so "a<b" becomes "<b>a&lt;b</b>" and
		// shows its markup characters as text.
		return "<b>" + TextUtils.htmlEncode(title) + "</b>";
	}

	public boolean showHistoryNavigation(Context context, boolean flag) {
		return true;
	}

	/** The article's actions sit in the options menu rather than in the bottom toolbar. */
	public boolean useActionMenu(Configuration configuration) {
		return true;
	}

	public boolean isPrimaryAction(MenuItem item) {
		// Only the voice item counts as primary.
		return item.getItemId() == R.id.voice;
	}

	public boolean favoritesRequireAccount() {
		return false;
	}

	/** 0: an entry is added to or removed from the favourites. */
	public int getFavoritesMode() {
		return 0;
	}

	public SignInService getLoginManager() {
		return SignInService.getInstance();
	}

	public CharSequence getTrialMessage(Resources resources, Calendar expiry) {
		// The date uses the device's short date format for its locale.
		return resources.getString(R.string.article_trial_until,
				DateFormat.getDateFormat(LaunchApplication.getContext()).format(expiry.getTime()));
	}

	public CharSequence getBuyButtonText(Context context, Prices.Label label) {
		// An offer other than DEFAULT brings its own button text.
		return label.offer == Prices.Offer.DEFAULT ? context.getString(R.string.in_app_buy) : label.offer.text;
	}

	public CharSequence getDemoEntryMessage(Context context) {
		// The buy label is inserted into the message, so it matches the default buy button.
		return context.getString(R.string.demo_entry_buy_info_part1, context.getString(R.string.in_app_buy));
	}

	public void styleDemoView(View view) {
	}

	public void styleTranslationView(View view) {
	}

	public ViewStyler getViewStyler() {
		return getViewDecorator();
	}

	/** The switches the script's message describes in its "switches" array. */
	public List<Switch> getSwitches(JSONObject json) {
		List<Switch> switches = new ArrayList<Switch>();
		// A message without a "switches" array gives an empty list.
		JSONArray array = json.optJSONArray("switches");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Switch blockSwitch = new Switch();
			// Missing keys read as false: such a switch is hidden and its button offers to
			// collapse.
			blockSwitch.visible = object.optBoolean("visible");
			blockSwitch.iconId = object.optBoolean("expand") ? R.id.switchblock_expand : R.id.switchblock_collapse;
			JSONArray values = object.optJSONArray("values");
			JSONArray enabled = object.optJSONArray("enabled");
			// A missing array becomes a zero-length one rather than null, so callers can loop over
			// it directly. Entries that are not numbers read as 0: [1,"x"] gives {1, 0}.
			blockSwitch.values = new int[values == null ? 0 : values.length()];
			for (int j = 0; j < blockSwitch.values.length; j++) {
				blockSwitch.values[j] = values.optInt(j);
			}
			// Missing or non-boolean states read as false.
			blockSwitch.enabledStates = new boolean[enabled == null ? 0 : enabled.length()];
			for (int j = 0; j < blockSwitch.enabledStates.length; j++) {
				blockSwitch.enabledStates[j] = enabled.optBoolean(j);
			}
			switches.add(blockSwitch);
		}
		return switches;
	}

	public int getDefaultSwitchValue(int index) {
		return 0;
	}

	/** The switch values are read afresh by each article: there is nothing to update. */
	public void onSwitchesChanged() {
	}

	/** The app's name. */
	public CharSequence getTitle(Dictionary dictionary, Context context) {
		// The title is the registry's; the dictionary and context are not used.
		return LaunchApplication.getRegistry().getTitle();
	}

	public CharSequence getSubtitle(Dictionary dictionary, Context context, WordItem item) {
		return item.getWord();
	}

	public CharSequence getTabTitle(WordItem item, Context context, String prefix) {
		return item.getWord();
	}

	public void openLinkedItem(DictionaryLookup lookup, TranslationFragment fragment, WordItem item, WordItem current) {
		lookup.open(item);
	}

	/** Every item may be opened. */
	public ContainerUtils.Condition getOpenCondition(TranslationFragment fragment, WordItem item) {
		return null;
	}

	/** The entries of the dictionary's selected list that begin with the item's search text. */
	public List<WordItem> getSuggestions(Dictionary dictionary, WordItem item, int limit) {
		List<WordItem> suggestions = new ArrayList<WordItem>();
		// Both sides are lowercased in the default locale and matched as a prefix, so "Ab" finds
		// "abend". An empty search text matches every entry, giving the first limit entries.
		String text = item.getSearchText().toLowerCase();
		List<JNIEngine.Entry> entries = dictionary.getWordList().entries;
		// The scan stops once limit items are found; a limit of 0 or less gives an empty list.
		for (int i = 0; i < entries.size() && suggestions.size() < limit; i++) {
			if (entries.get(i).word.toLowerCase().startsWith(text)) {
				// The scanned entries belong to the selected list, so their indexes are taken from
				// that list.
				suggestions.add(dictionary.getWordItem(dictionary.getCurrentDictionaryIndex(), i));
			}
		}
		return suggestions;
	}
}
