package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.analytics.EventTracker;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.security.trial.Trial;
import com.torvibex.stubs.SignInService;

import java.io.IOException;
import java.io.InputStream;

public class LaunchApplication extends Application {

	/** The dictionary base shipped in the assets. */
	private static final String BASE = "dictionary.json";

	/**
	 * Set in onCreate. The static getters read it, so they must not run before the Application is
	 * created.
	 */
	public static LaunchApplication instance;

	private static final IconProvider ICON_PROVIDER = new IconProvider();

	private DictionaryLookup mainLookup;
	private LanguageRegistry registry;
	private final EventTracker eventTracker = new EventTracker();

	public static LaunchApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before Trial.getInstance, which reaches the context through getContext.
		instance = this;
		// The trial starts on the app's first run.
		Trial.getInstance();
	}

	public static Context getContext() {
		return instance;
	}

	/** Makes the given base (a product's dictionary) the main one. */
	public void openBase(InputStream base) throws IOException {
		// Managers and lookups got after this see the new base, but a language registry already
		// built keeps the previous base's language.
		mainLookup = new DictionaryLookup(new Dictionary(new JNIEngine(base)));
	}

	/**
	 * The lookup of the main screen; the base is read on first use.
	 */
	public DictionaryLookup getMainLookup() {
		// The base is read once; later calls return the same lookup until openBase replaces it. A
		// read failure comes back unchecked, so callers see no IOException.
		if (mainLookup == null) {
			try {
				mainLookup = new DictionaryLookup(new Dictionary(new JNIEngine(getAssets().open(BASE))));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the dictionary base", e);
			}
		}
		return mainLookup;
	}

	/** The open dictionaries; the current one is the main lookup's. */
	public DictionaryManager getDictionaryManager() {
		// A new manager each call, wrapping whatever the main lookup is now.
		return new DictionaryManager(getMainLookup());
	}

	public EventTracker getTracker() {
		return eventTracker;
	}

	public EventTracker getAnalytics() {
		return eventTracker;
	}

	/** The catalogue of the app's products. */
	public static ProductRegistry getCatalog() {
		return ProductRegistry.getInstance();
	}

	/** Every screen shows the main dictionary. */
	public DictionaryManager getDictionaryManager(Activity activity) {
		return getDictionaryManager();
	}

	/** The controller of the flashcards and sounds: the main lookup. */
	public DictionaryLookup getController() {
		return getMainLookup();
	}

	public static IconProvider getIconProvider() {
		return ICON_PROVIDER;
	}

	/** A test build accepts any new card when picking; this build keeps the picking rules. */
	public static boolean isTestMode() {
		return false;
	}

	/** Every screen looks words up in the main dictionary. */
	public DictionaryLookup getLookup(Activity activity) {
		return getMainLookup();
	}

	public DictionaryLookup getDictionaryLookup() {
		return getMainLookup();
	}

	/** The app's language registry: the product, in the language of the base's main list. */
	public static LanguageRegistry getLanguageRegistry() {
		// Built on the first call from the base open at that time, and kept from then on.
		if (instance.registry == null) {
			instance.registry = new LanguageRegistry(instance.getPackageName(),
					instance.getMainLookup().getDictionary().getWordList().language, instance.getText(R.string.app_name));
		}
		return instance.registry;
	}

	public static LanguageRegistry getRegistry() {
		return getLanguageRegistry();
	}

	/** The article view offers the trial's Buy banner. */
	public static boolean isPromoEnabled() {
		return true;
	}

	/** The base holds demo entries, shown with a Buy banner. */
	public static boolean isDemoEnabled() {
		return true;
	}

	/** Locked and missing content needs the user to sign in. */
	public static boolean needsLogin() {
		// The sign-in state is read on every call.
		return !SignInService.getInstance().isSignedIn();
	}

	/**
	 * Spelling answers are checked against the dictionary's accepted spellings, not by plain
	 * equality.
	 */
	public boolean isSimpleSpellingMode() {
		return false;
	}

	public EventTracker getEventTracker() {
		return eventTracker;
	}
}
