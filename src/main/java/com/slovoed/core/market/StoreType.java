package com.slovoed.core.market;

/**
 * The app store a build is sold through; CURRENT is this build's.
 */
public enum StoreType {
	GOOGLE;

	/**
	 * GOOGLE is the only store; code that depends on the build's store reads CURRENT.
	 */
	public static final StoreType CURRENT = GOOGLE;
}
