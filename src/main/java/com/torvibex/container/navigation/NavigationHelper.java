package com.torvibex.container.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.dictionary.WordsActivity;

/**
 * Opens the screen of a drawer destination.
 */
public class NavigationHelper {

	public static void navigate(Object source, Activity activity, ProductType type, Object mode) {
		Intent intent;
		switch (type) {
			case FLASHCARDS:
				intent = new Intent(activity, FCMainActivity.class);
				break;
			default:
				intent = new Intent(activity, WordsActivity.class);
				break;
		}
		activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
