package com.torvibex.container.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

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

	/** The typeface of the app's texts: the system's. */
	public static Typeface getDefault(Context context) {
		// The context is not read, and no FontInfo is consulted.
		return Typeface.DEFAULT;
	}

	/** The font at the assets path. */
	public static Typeface load(AssetManager assets, String path) {
		// Throws a RuntimeException when path names no font in the assets.
		return Typeface.createFromAsset(assets, path);
	}
}
