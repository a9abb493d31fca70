/*
 * Keeps one manager per application context, which connects to the billing service and tells
 * listeners the outcome. getInstance builds a new manager when LaunchApplication's context
 * changes. isConnected reports true only after a connect that succeeded, and release clears both
 * the listeners and that flag.
 */
package com.torvibex.container;

import android.app.Activity;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.stubs.BillingService;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The connection to the store's billing service.
 */
public class StoreManager {

	public interface StoreListener {
		void onStatusChanged(String status);
	}

	private static StoreManager instance;
	private final Object context = LaunchApplication.getContext();
	private final LinkedHashSet<StoreListener> listeners = new LinkedHashSet<StoreListener>();
	/**
	 * False until connect succeeds; release sets it back.
	 */
	private boolean connected;

	public static synchronized StoreManager getInstance() {
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new StoreManager();
		}
		return instance;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect(Activity activity) {
		connected = BillingService.connect();
		// Iterates over a copy, so a listener may add or remove listeners inside onStatusChanged
		// without a ConcurrentModificationException.
		for (StoreListener listener : new ArrayList<StoreListener>(listeners)) {
			// Listeners hear "disconnected" as well when the connection failed.
			listener.onStatusChanged(connected ? "connected" : "disconnected");
		}
	}

	public void addListener(StoreListener listener) {
		listeners.add(listener);
	}

	public void removeListener(StoreListener listener) {
		listeners.remove(listener);
	}

	public void release() {
		listeners.clear();
		connected = false;
	}
}
