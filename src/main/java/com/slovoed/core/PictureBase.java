package com.slovoed.core;

/**
 * A picture base of a dictionary; this base ships without pictures, so closing one frees nothing.
 */
public class PictureBase {

	/**
	 * Nothing to free, so calling it any number of times does nothing.
	 */
	public void close() {
	}
}
