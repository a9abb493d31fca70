package com.torvibex.container;

import android.view.View;

/**
 * Applies the brand's look to a screen's views.
 */
public interface ViewStyler {

	/** Styles the view, as a dark or light surface; returns itself for chaining. */
	ViewStyler decorate(boolean dark, View view);

	/** Same as {@link #decorate(boolean, View)}. */
	ViewStyler apply(boolean dark, View view);
}
