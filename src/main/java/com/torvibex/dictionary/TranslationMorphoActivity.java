/*
 * Hosts a TranslationMorphoFragment in a bare FrameLayout that takes the translation_fragment id,
 * titles the screen with the item's word and passes the intent's extras on as the fragment's
 * arguments.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.torvibex.ActionBarActivity;

/**
 * Shows the morphology of a word (extras "item" and "as", a {@link TranslationMorphoFragment.Mode}).
 */
public class TranslationMorphoActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.translation_fragment);
		setContentView(content);

		WordItem item = (WordItem) getIntent().getSerializableExtra("item");
		setTitle(item.getWord());
		// Only on a fresh start: after recreation the fragment manager restores the fragment, and
		// adding another would stack a second one.
		if (savedInstanceState == null) {
			TranslationMorphoFragment fragment = new TranslationMorphoFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(R.id.translation_fragment, fragment).commit();
		}
	}
}
