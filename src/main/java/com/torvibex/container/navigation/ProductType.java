package com.torvibex.container.navigation;

import com.duden.container.R;

/**
 * The destinations of the navigation drawer.
 */
public enum ProductType {
	WORD_LIST(R.string.nav_word_list),
	FLASHCARDS(R.string.nav_flashcards);

	/** The entry's title in the drawer. */
	public final int title;

	ProductType(int title) {
		this.title = title;
	}
}
