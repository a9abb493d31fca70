package com.slovoed.core;

import java.io.Serializable;

/**
 * How an opened item is shown: whether games may be started from it and whether it is shown inside a game.
 */
@SuppressWarnings("serial")
public class ItemOptions implements Serializable {

	private boolean gamesEnabled = true;
	private boolean gameMode;

	public ItemOptions() {
	}

	/**
	 * Copies both flags, so a copied item can change its options without changing the original's.
	 */
	public ItemOptions(ItemOptions other) {
		gamesEnabled = other.gamesEnabled;
		gameMode = other.gameMode;
	}

	public boolean isGameMode() {
		return gameMode;
	}

	public void setGamesEnabled(boolean gamesEnabled) {
		this.gamesEnabled = gamesEnabled;
	}
}
