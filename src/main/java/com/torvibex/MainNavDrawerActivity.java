package com.torvibex;

/**
 * Base of the app's top-level screens.
 */
public class MainNavDrawerActivity extends ActionBarActivity {
}
