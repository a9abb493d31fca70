// Stand-in for the promotions server, which can't be had: no promotions are loaded, so promo stays off.
package com.torvibex.container;

import android.app.Activity;

import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedHashSet;

/**
 * Promotions of products. Promo data would come from the server, which the app does not have,
 * so promo stays off.
 */
public class PromoManager {

	public interface PromoListener {
		void onProductsReloaded(boolean enabled);
	}

	private static PromoManager instance;
	private final Object context = LaunchApplication.getContext();
	private final LinkedHashSet<PromoListener> listeners = new LinkedHashSet<PromoListener>();

	public static synchronized PromoManager getInstance() {
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new PromoManager();
		}
		return instance;
	}

	public void addListener(PromoListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PromoListener listener) {
		listeners.remove(listener);
	}

	public boolean isEnabled() {
		return false;
	}

	/** Loads the promo data; there is no promo server, so nothing changes. */
	public void load(Activity activity) {
	}

	public void release() {
		listeners.clear();
	}
}
