package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;

import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.security.trial.Trial;

import java.io.IOException;
import java.io.InputStream;

public class LaunchApplication extends Application {

	/** The dictionary base shipped in the assets. */
	private static final String BASE = "dictionary.json";

	public static LaunchApplication instance;

	private DictionaryLookup mainLookup;

	public static LaunchApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The trial starts on the app's first run.
		Trial.getInstance();
	}

	public static android.content.Context getContext() {
		return instance;
	}

	/** Makes the given base (a product's dictionary) the main one. */
	public void openBase(InputStream base) throws IOException {
		mainLookup = new DictionaryLookup(new Dictionary(new JNIEngine(base)));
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

	/** Every screen looks words up in the main dictionary. */
	public DictionaryLookup getLookup(Activity activity) {
		return getMainLookup();
	}

	public DictionaryLookup getDictionaryLookup() {
		return getMainLookup();
	}
}
