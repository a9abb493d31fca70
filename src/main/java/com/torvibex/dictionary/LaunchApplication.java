package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;

import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.wrappers.engine.JNIEngine;

import java.io.IOException;

public class LaunchApplication extends Application {

	/** The dictionary base shipped in the assets. */
	private static final String BASE = "dictionary.json";

	public static LaunchApplication instance;

	private DictionaryLookup mainLookup;

	private static final IconProvider ICON_PROVIDER = new IconProvider();

	public static LaunchApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The lookup of the main screen; the base is read on first use.
	 */
	public DictionaryLookup getMainLookup() {
		if (mainLookup == null) {
			try {
				mainLookup = new DictionaryLookup(new Dictionary(new JNIEngine(getAssets().open(BASE))));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the dictionary base", e);
			}
		}
		return mainLookup;
	}

	/** The controller of the flashcards and sounds: the main lookup. */
	public DictionaryLookup getController() {
		return getMainLookup();
	}

	public static IconProvider getIconProvider() {
		return ICON_PROVIDER;
	}

	/** Every screen looks words up in the main dictionary. */
	public DictionaryLookup getLookup(Activity activity) {
		return getMainLookup();
	}

	public DictionaryLookup getDictionaryLookup() {
		return getMainLookup();
	}
}
