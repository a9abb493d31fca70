package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.torvibex.ActionBarActivity;

/**
 * The article screen: shows the entry of the "item" extra in a {@link TranslationFragment}.
 */
public class TranslationActivity extends ActionBarActivity {

	private TranslationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		fragment = new TranslationFragment();
		fragment.setCallbacks(fragment.new NoMatchCallbacks());
		fragment.arguments = new Bundle();
		fragment.arguments.putSerializable("type", TranslationFragment.RequestType.ITEM);
		// A missing extra passes null on to the fragment.
		fragment.arguments.putSerializable("item", (WordItem) getIntent().getSerializableExtra("item"));
		// Replaced on every onCreate, so the fragment is rebuilt from the intent after a rotation.
		getFragmentManager().beginTransaction().replace(R.id.translation_fragment, fragment).commit();
	}

	/** Undoes the transparent icon set while the full-width find bar is open. */
	public void restoreActionBar() {
		getActionBar().setHomeAsUpIndicator(null);
	}

	/** Up, unless the fragment took it to close the find bar, leaves the screen as Back does. */
	@Override
	public boolean onNavigateUp() {
		// finish instead of parent navigation, so Up returns to whichever screen opened the
		// article.
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return fragment.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment gets the result first; only results it does not handle go to super.
		if (!fragment.handleActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The fragment is marked before the activity's own teardown runs.
		fragment.markDestroyed();
		super.onDestroy();
	}
}
