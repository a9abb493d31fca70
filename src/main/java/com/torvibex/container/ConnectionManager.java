package com.torvibex.container;

import com.torvibex.dictionary.LaunchApplication;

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
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}
}
