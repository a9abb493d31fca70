package com.torvibex;

import android.app.Activity;

/**
 * Base of every activity of the app.
 */
public class ActionBarActivity extends Activity {

	/** The navigation entries a screen can belong to. */
	public enum NavItem {
		FLASHCARDS
	}

	/** The navigation entry this screen belongs to, or null. */
	public NavItem getNavItem() {
		// Subclasses override this to claim an entry. The base class belongs to none.
		return null;
	}

	/** The "w" extra this screen was started with, which it hands on to the screens it starts. */
	public String getForwardedExtra() {
		// Null when the screen was started without the extra.
		return getIntent().getStringExtra("w");
	}

	/** The same as {@link #getForwardedExtra()}. */
	public String getWindowId() {
		// Both names return the same value, so either can be used.
		return getForwardedExtra();
	}

	/** The navigation section a screen belongs to. */
	public enum ScreenType {
		FLASHCARDS
	}

	/** The section of this screen; null for a screen outside the sections. */
	public ScreenType getScreenType() {
		// Subclasses override this to claim a section.
		return null;
	}

	/** True while the options menu must be ignored; no screen of the app blocks it. */
	public boolean isOptionsMenuBlocked() {
		return false;
	}

	/** True while the screen wants user input ignored; no screen of the app blocks it. */
	public boolean isInputBlocked() {
		return false;
	}
}
