/*
 * Maps each destination to the activity that serves it and starts that activity with CLEAR_TOP. If
 * an instance is already in the task, the activities above it are closed and it is brought to the
 * front. The two catalogue destinations both open CatalogoActivity; they differ only in the mode
 * name passed as an extra.
 */
package com.torvibex.container.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.products.ProductFilter;
import com.torvibex.container.spell_game.SpellGameStartActivityCat;
import com.torvibex.container.SettingsActivity;
import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.dictionary.WordsActivity;

/**
 * Opens the screen of a drawer destination.
 */
public class NavigationHelper {

	public static void navigate(Object source, Activity activity, ProductType type, ProductFilter.FilterMode mode) {
		Intent intent;
		// A non-null mode is set on the shared product filter before the screen starts; null keeps
		// the current mode.
		if (mode != null) {
			ProductFilter.getInstance().setMode(mode);
		}
		switch (type) {
			case FIND_DICTIONARY_STATE:
				intent = new Intent(activity, CatalogoActivity.class).putExtra(CatalogoFragment.modeExtraKey,
						CatalogoFragment.Mode.NORMAL.name());
				break;
			case MY_DICTIONARIES_MANAGE:
				intent = new Intent(activity, CatalogoActivity.class).putExtra(CatalogoFragment.modeExtraKey,
						CatalogoFragment.Mode.MANAGE.name());
				break;
			case SPELLING_GAME_AS_PRODUCT:
				intent = new Intent(activity, SpellGameStartActivityCat.class);
				break;
			case SETTINGS:
				intent = new Intent(activity, SettingsActivity.class);
				break;
			case FLASHCARDS:
				intent = new Intent(activity, FCMainActivity.class);
				break;
			// WORD_LIST, and any type without its own case, opens the word list.
			default:
				intent = new Intent(activity, WordsActivity.class);
				break;
		}
		activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
