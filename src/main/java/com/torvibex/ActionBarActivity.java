package com.torvibex;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity of the app.
 */
public class ActionBarActivity extends FragmentActivity {

	/** The navigation entries a screen can belong to. */
	public enum NavItem {
		FLASHCARDS
	}

	/** The navigation entry this screen belongs to, or null. */
	public NavItem getNavItem() {
		return null;
	}

	/** True while the screen wants user input ignored; no screen of the app blocks it. */
	public boolean isInputBlocked() {
		return false;
	}
}
