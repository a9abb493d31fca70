package com.torvibex.container.catalog;

import java.util.Arrays;

/**
 * A base of the catalogue as the article view sees it: an id and the kind of data it brings.
 */
public abstract class CatalogDictionary {

	/** The kinds of data a base holds. */
	public enum Component {
		DICT,
		SOUND,
		PICT,
		GAME
	}

	public abstract String getId();

	protected abstract Component getKind();

	public boolean hasAny(Component... kinds) {
		// True when the base's one kind is among those given; no kinds gives false.
		return Arrays.asList(kinds).contains(getKind());
	}
}
