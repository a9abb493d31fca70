package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.duden.container.R;
import com.slovoed.core.WordItem;
import com.slovoed.translation.links.LinkRouter;
import com.torvibex.ActionBarActivity;

/**
 * The article screen for a text shared from another app (ACTION_SEND): looks the text up in the main list.
 */
public class ShareActivity extends ActionBarActivity {

	private TranslationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation_activity);

		String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		fragment = new TranslationFragment();
		fragment.setCallbacks(fragment.new NoMatchCallbacks());
		// The arguments field is filled directly rather than through setArguments.
		fragment.arguments = new Bundle();
		fragment.arguments.putSerializable("type", TranslationFragment.RequestType.WORD);
		// No text becomes an empty word. Trimming drops the spaces and line breaks shared texts
		// often carry; list 0 is the main list.
		fragment.arguments.putSerializable("item", new WordItem().setWord(text == null ? "" : text.trim()).setListIndex(0));
		// Replaced on every onCreate, so after a rotation the fragment is built again from the
		// intent.
		getFragmentManager().beginTransaction().replace(R.id.translation_fragment, fragment).commit();
	}

	/** Opens the entry or folder the link leads to on this screen. */
	public void openLink(LinkRouter.Link link) {
		// The entry is taken from the main lookup's dictionary at the link's list and word index.
		fragment.openWord(LaunchApplication.getInstance().getMainLookup().getDictionary()
				.getWordItem(link.listId, link.wordIndex));
	}

	/** Undoes the transparent icon set while the full-width find bar is open. */
	public void restoreActionBar() {
		getActionBar().setHomeAsUpIndicator(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees the key first; the activity handles it only if the fragment does not.
		return fragment.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
