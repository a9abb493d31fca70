package com.torvibex.container;

import android.content.Intent;
import android.os.Bundle;

import com.duden.container.R;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.io.IOException;

/**
 * The catalogue screen: hosts CatalogoFragment in the mode the intent names, opens products in
 * the start screen and shows a chosen product on the product screen.
 */
public class CatalogoActivity extends MainNavDrawerActivity implements CatalogoFragment.ProductListener {

	private CatalogoFragment fragment;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalogo_activity);
		// Any other value of the mode extra, or none at all, gives the find-a-dictionary title.
		boolean manage = CatalogoFragment.Mode.MANAGE.name().equals(getIntent().getStringExtra(CatalogoFragment.modeExtraKey));
		setTitle(manage ? R.string.nav_my_dictionaries : R.string.nav_find_dictionary);
		// After a recreation the fragment manager has already restored the fragment, so a second
		// one is not added.
		fragment = (CatalogoFragment) getFragmentManager().findFragmentById(R.id.catalog_frame);
		if (fragment == null) {
			fragment = new CatalogoFragment();
			// commitNow attaches the fragment before onCreate returns.
			getFragmentManager().beginTransaction().add(R.id.catalog_frame, fragment).commitNow();
		}
		// The listener is set again on every create because a restored fragment still points at
		// the old activity.
		fragment.setProductListener(this);
	}

	@Override public void openProduct(LanguageRegistry product, BaseManager.BaseState localState) {
		try {
			LaunchApplication.getInstance().openBase(BaseManager.getInstance().openBase(product.getDictionaryComponent()));
		} catch (IOException e) {
			// When the base cannot be opened, the list is reloaded and the start screen is not
			// opened.
			fragment.reload(null);
			return;
		}
		// CLEAR_TOP closes any screens above a WordsActivity already in the task.
		startActivity(new Intent(this, WordsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override public void chooseProduct(LanguageRegistry product) {
		startActivityForResult(new Intent(this, ProductActivity.class).putExtra(ProductActivity.PRODUCT_ID, product.id),
				ResultManager.PRODUCT_REQUEST);
	}

	/** Scrolls to the product a reload brought; null leaves the list where it is. */
	public void showProduct(LanguageRegistry product) {
		if (product != null) {
			fragment.selectProduct(product, false);
		}
	}

	/** The drawer shows which dictionaries are there. */
	public void updateViews() {
		getDrawerController().refresh();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on even when the request code is not PRODUCT_REQUEST; the fragment
		// decides what they mean.
		fragment.handleActivityResult(requestCode, resultCode, data);
	}
}
