package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;

/**
 * The screen of the words looked up so far; articles opened from it carry its class name as their origin.
 */
public class HistoryActivity extends ActionBarActivity {
}
