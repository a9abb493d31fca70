package com.torvibex.container.flashcard.ui;

import android.os.Bundle;

import com.torvibex.ActionBarActivity;

/**
 * The phones' screen that adds the article's pending flashcard.
 */
public class FCAddingCardsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AddCardsPopup.createAddButton(this, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}));
	}
}
