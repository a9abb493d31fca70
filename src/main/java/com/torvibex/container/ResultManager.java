package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Results of the screens the catalogue starts: the product screen hands back the product it showed.
 */
public class ResultManager {

	public interface ResultListener {
		void onProductChanged(LanguageRegistry product);

		void onProductsAdded(LinkedList<LanguageRegistry> products);
	}

	/** The request code of the product screen. */
	public static final int PRODUCT_REQUEST = 7001;

	private static ResultManager instance;
	private final Object context = LaunchApplication.getContext();
	private final LinkedHashSet<ResultListener> listeners = new LinkedHashSet<ResultListener>();

	public static synchronized ResultManager getInstance() {
		// A new instance replaces the old one whenever the application context differs from the
		// one it was made under, so listeners added under an earlier context are no longer told.
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new ResultManager();
		}
		return instance;
	}

	public void addListener(ResultListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ResultListener listener) {
		listeners.remove(listener);
	}

	/** The product screen hands back the product it showed, which the catalogue then shows. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Cancelled results, other request codes and results without data are ignored.
		if (requestCode == PRODUCT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			// The product is looked up by the id the product screen put under PRODUCT_ID;
			// listeners get whatever the lookup returns.
			LanguageRegistry product = ProductRegistry.getInstance().findById(data.getStringExtra(ProductActivity.PRODUCT_ID));
			// A copy is walked so a listener may add or remove listeners while being told.
			for (ResultListener listener : new ArrayList<ResultListener>(listeners)) {
				listener.onProductChanged(product);
			}
		}
	}

	public void release() {
		listeners.clear();
	}
}
