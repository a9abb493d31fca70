/*
 * Tells registered listeners, on the main thread, each time the system reports a network becoming
 * available or lost. There is one instance per application context: getInstance builds a new one
 * when the context changes, and each new instance registers its own network callback. Listeners
 * are not told which network changed or what state it is in.
 */
package com.torvibex.container;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Tells of changes of the network connection.
 */
public class ConnectionManager {

	public interface ConnectionListener {
		void onStateChanged();
	}

	private static ConnectionManager instance;
	private final Object context = LaunchApplication.getContext();
	private final LinkedHashSet<ConnectionListener> listeners = new LinkedHashSet<ConnectionListener>();

	public static synchronized ConnectionManager getInstance() {
		// The context is compared by identity; when LaunchApplication returns a different context,
		// a fresh instance replaces this one and earlier listeners are not carried over, so they
		// must add themselves again.
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	private ConnectionManager() {
		// The framework calls back on a thread of its own; the listeners hear of it on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable notify = new Runnable() {
			@Override public void run() {
				// Iterates over a copy so that a listener may add or remove listeners inside
				// onStateChanged without a ConcurrentModificationException.
				for (ConnectionListener listener : new ArrayList<ConnectionListener>(listeners)) {
					listener.onStateChanged();
				}
			}
		};
		((ConnectivityManager) LaunchApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
					@Override public void onAvailable(Network network) {
						handler.post(notify);
					}

					@Override public void onLost(Network network) {
						handler.post(notify);
					}
				});
	}

	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}
}
