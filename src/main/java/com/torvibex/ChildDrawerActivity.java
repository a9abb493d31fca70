package com.torvibex;

import com.torvibex.container.navigation.ProductType;

/**
 * Base of the screens a drawer destination opens: their content sits under the navigation drawer.
 */
public abstract class ChildDrawerActivity extends MainNavDrawerActivity {

	/** The drawer destination this screen belongs to. */
	public abstract ProductType getProductType();
}
