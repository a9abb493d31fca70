/*
 * Shows a list of the six destinations as a plain view that is made visible or gone, and starts
 * the screen of the chosen one. The adapter holds only the titles, in the order of DESTINATIONS.
 * Because of this, a list position is also an index into that array, and onItemClick relies on it.
 */
package com.torvibex.container.navigation;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.duden.container.R;

/**
 * The navigation drawer of a top-level screen: a list of the destinations, shown over the content.
 */
public class DrawerController implements AdapterView.OnItemClickListener {

	/** The destinations the drawer lists, in order. */
	private static final ProductType[] DESTINATIONS = { ProductType.WORD_LIST, ProductType.FIND_DICTIONARY_STATE,
			ProductType.MY_DICTIONARIES_MANAGE, ProductType.SPELLING_GAME_AS_PRODUCT, ProductType.FLASHCARDS,
			ProductType.SETTINGS };

	private final Activity activity;
	private final ListView list;
	private final ArrayAdapter<String> adapter;

	public DrawerController(Activity activity, ListView list) {
		this.activity = activity;
		this.list = list;
		adapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item, R.id.custom_text_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		reload();
	}

	public boolean isOpen() {
		return list.getVisibility() == View.VISIBLE;
	}

	public boolean isDrawerOpen() {
		return isOpen();
	}

	public void open() {
		list.setVisibility(View.VISIBLE);
		// Opening and closing both rebuild the options menu, so the menu can follow whether the
		// drawer is shown.
		activity.invalidateOptionsMenu();
	}

	public void close() {
		list.setVisibility(View.GONE);
		activity.invalidateOptionsMenu();
	}

	/** Re-renders the entries. */
	public void refresh() {
		// Only redraws the titles already loaded. To read them again from the resources, call
		// reload.
		adapter.notifyDataSetChanged();
	}

	/** Rebuilds the entries. */
	public void reload() {
		// Clearing first keeps exactly one entry for each destination, in the order of the array.
		adapter.clear();
		for (ProductType type : DESTINATIONS) {
			adapter.add(activity.getString(type.title));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		close();
		// With no source and no filter mode, the product filter is left as it is.
		NavigationHelper.navigate(null, activity, DESTINATIONS[position], null);
	}
}
