package com.torvibex.container.navigation;

import com.duden.container.R;

/**
 * The destinations of the navigation drawer.
 */
public enum ProductType {
	WORD_LIST(R.string.nav_word_list),
	FIND_DICTIONARY_STATE(R.string.nav_find_dictionary),
	MY_DICTIONARIES_MANAGE(R.string.nav_my_dictionaries),
	SPELLING_GAME_AS_PRODUCT(R.string.nav_spelling_game),
	FLASHCARDS(R.string.nav_flashcards);

	/** The entry's title in the drawer. */
	public final int title;

	ProductType(int title) {
		this.title = title;
	}
}
