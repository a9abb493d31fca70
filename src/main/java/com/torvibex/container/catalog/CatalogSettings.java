package com.torvibex.container.catalog;

import android.database.ContentObserver;
import android.net.Uri;

import com.torvibex.container.SettingsActivity;

/**
 * The catalogue settings' change channel: observers registered here hear of every change.
 */
public class CatalogSettings {

	/**
	 * A fixed authority, unlike the settings URIs built from the package name.
	 */
	public static final Uri URI = Uri.parse("content://com.duden.container.settings/catalog");

	public static void registerObserver(ContentObserver observer) {
		// Registered with descendants, so notices on URIs below URI are heard too.
		SettingsActivity.registerObserver(URI, observer);
	}
}
