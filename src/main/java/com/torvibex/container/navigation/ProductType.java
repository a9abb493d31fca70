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
	FLASHCARDS(R.string.nav_flashcards),
	/**
	 * Only SETTINGS has an icon.
	 */
	SETTINGS(R.string.nav_settings, R.drawable.settings_icon);

	/** The entry's title in the drawer. */
	public final int title;
	private final int icon;

	ProductType(int title) {
		// 0 stands for no icon, as getIcon reports.
		this(title, 0);
	}

	ProductType(int title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	/** The screen's icon, 0 for none. */
	public int getIcon() {
		return icon;
	}
}
