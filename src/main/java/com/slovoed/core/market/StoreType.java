package com.slovoed.core.market;

/**
 * The app stores a build can be sold through; CURRENT is this build's.
 */
public enum StoreType {
	GOOGLE,
	AMAZON;

	public static final StoreType CURRENT = GOOGLE;
}
