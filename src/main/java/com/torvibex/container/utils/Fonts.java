package com.torvibex.container.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces of the app's texts.
 */
public class Fonts {

	/** A font shipped in the assets. */
	public static class FontInfo {
		public final String path;

		public FontInfo(String path) {
			this.path = path;
		}
	}

	private static final Map<String, Typeface> LOADED = new HashMap<String, Typeface>();

	/** The typeface of the app's texts: the system's. */
	public static Typeface getDefault(Context context) {
		return Typeface.DEFAULT;
	}

	/** The font at the assets path, read once; the default typeface when it cannot be read. */
	public static Typeface load(AssetManager assets, String path) {
		Typeface typeface = LOADED.get(path);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(assets, path);
			} catch (RuntimeException e) {
				typeface = Typeface.DEFAULT;
			}
			LOADED.put(path, typeface);
		}
		return typeface;
	}
}
