/*
 * Start screen listing every word of list 0 of the main lookup's dictionary. Tapping a word opens
 * TranslationActivity with that WordItem as its "item" extra. When no product in the catalogue has
 * its dictionary shipped in the assets or downloaded, the screen opens the catalogue and finishes
 * instead.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.duden.container.R;
import com.slovoed.core.Dictionary;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.BaseManager;
import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: the words of the current dictionary's main list.
 */
public class WordsActivity extends MainNavDrawerActivity implements AdapterView.OnItemClickListener {

	private DictionaryLookup lookup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before any layout is inflated, and the return keeps the main lookup from being
		// opened when there is nothing to list.
		if (!hasDictionaries()) {
			// Nothing to list: the catalogue offers the dictionaries.
			startActivity(new Intent(this, CatalogoActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.words_activity);

		lookup = LaunchApplication.getInstance().getMainLookup();
		// The words are then read by index from list 0, one WordItem per entry, so the adapter
		// holds as many items as the list has entries.
		Dictionary dictionary = lookup.getDictionary().selectList(0);
		List<WordItem> words = new ArrayList<WordItem>();
		for (int i = 0; i < dictionary.getWordList().entries.size(); i++) {
			words.add(dictionary.getWordItem(0, i));
		}

		ListView list = (ListView) findViewById(R.id.list);
		// ArrayAdapter shows each item's toString in the custom_text_1 view of every row.
		list.setAdapter(new ArrayAdapter<WordItem>(this, R.layout.simple_list_item, R.id.custom_text_1, words));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, TranslationActivity.class).putExtra("item", (WordItem) parent.getItemAtPosition(position)));
	}

	/** Whether any product's dictionary is here, shipped or downloaded. */
	public static boolean hasDictionaries() {
		// Passes the catalogue singleton and no activity.
		return hasDictionaries(null, ProductRegistry.getInstance());
	}

	/** Whether a product of the catalogue has its dictionary on the device. */
	public static boolean hasDictionaries(Activity activity, ProductRegistry catalog) {
		// Stops at the first product whose dictionary component is in the ASSETS or DOWNLOADED
		// state, and an empty catalogue gives false.
		for (LanguageRegistry product : catalog.getProducts()) {
			BaseManager.BaseState state = BaseManager.getInstance().getState(product, product.getDictionaryComponent());
			if (state == BaseManager.BaseState.ASSETS || state == BaseManager.BaseState.DOWNLOADED) {
				return true;
			}
		}
		return false;
	}
}
