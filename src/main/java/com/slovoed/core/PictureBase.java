package com.slovoed.core;

/**
 * A picture base of a dictionary; this base ships without pictures, so an open one holds nothing.
 */
public class PictureBase {

	private boolean open = true;

	public void close() {
		open = false;
	}
}
