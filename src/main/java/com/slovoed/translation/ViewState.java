package com.slovoed.translation;

/**
 * Where an article was scrolled to, kept to show it there again.
 */
public class ViewState {

	/**
	 * Both offsets are kept exactly as given, and no range is checked.
	 */
	public final int scrollX;
	public final int scrollY;

	public ViewState(int scrollX, int scrollY) {
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}
}
