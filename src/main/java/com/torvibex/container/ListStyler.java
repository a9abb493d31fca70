/*
 * Sets a view's background to one of two fixed colours, the highlight colour when asked, and
 * returns the styler so that calls can be chained.
 */
package com.torvibex.container;

import android.view.View;

/**
 * Gives the catalogue's lists a branded background.
 */
public class ListStyler {

	private final int color;
	private final int highlightColor;

	public ListStyler(int color, int highlightColor) {
		this.color = color;
		this.highlightColor = highlightColor;
	}

	public ListStyler apply(boolean highlighted, View view) {
		view.setBackgroundColor(highlighted ? highlightColor : color);
		return this;
	}
}
