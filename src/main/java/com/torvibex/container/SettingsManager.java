/*
 * Keeps one manager per application context with an ordered set of settings listeners. getInstance
 * builds a new manager, without the old listeners, when LaunchApplication's context is no longer
 * the one captured here.
 */
package com.torvibex.container;

import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedHashSet;

/**
 * Tells of changes of the settings.
 */
public class SettingsManager {

	public interface SettingsListener {
		void onDataChanged();
	}

	private static SettingsManager instance;
	/**
	 * Captured at construction and compared by identity in getInstance.
	 */
	private final Object context = LaunchApplication.getContext();
	/**
	 * Adding the same listener twice keeps one entry, and the order of adding is kept.
	 */
	private final LinkedHashSet<SettingsListener> listeners = new LinkedHashSet<SettingsListener>();

	public static synchronized SettingsManager getInstance() {
		if (instance == null || instance.context != LaunchApplication.getContext()) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public void addListener(SettingsListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SettingsListener listener) {
		listeners.remove(listener);
	}

	public void release() {
		listeners.clear();
	}
}
