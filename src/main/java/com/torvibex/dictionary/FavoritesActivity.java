package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;

/**
 * The screen of the favourite words; articles opened from it carry its class name as their origin.
 */
public class FavoritesActivity extends ActionBarActivity {
}
