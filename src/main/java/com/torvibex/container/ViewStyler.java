package com.torvibex.container;

import android.view.View;

/**
 * Gives views the brand's colours.
 */
public class ViewStyler {

	/**
	 * An ARGB colour.
	 */
	private final int backgroundColor;

	public ViewStyler(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** Gives the view the brand background when asked to; returns itself to style the next view. */
	public ViewStyler style(boolean background, View view) {
		// A null view is skipped, so a chain can pass views that may be missing.
		if (background && view != null) {
			view.setBackgroundColor(backgroundColor);
		}
		return this;
	}

	public ViewStyler style(View view) {
		// Always sets the background.
		return style(true, view);
	}

	/** Same as {@link #style(boolean, View)}. */
	public ViewStyler decorate(boolean background, View view) {
		return style(background, view);
	}

	/** Same as {@link #style(boolean, View)}. */
	public ViewStyler apply(boolean background, View view) {
		return style(background, view);
	}
}
