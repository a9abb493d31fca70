package com.torvibex.container;

import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.container.catalog.CatalogDictionary;
import com.torvibex.container.catalog.LanguageRegistry;
import com.torvibex.container.download.DownloadEvent;
import com.torvibex.container.download.DownloadListener;
import com.torvibex.container.products.Component;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The sound and picture bases for the article view: tells its listeners of the base downloads the
 * base manager runs, and whether a base is on the device.
 */
public class ResourceDownloader implements BaseManager.BaseListener {

	/** An article view told of the downloads. */
	public interface Listener extends DownloadObserver {
	}

	public enum State {
		/** The base is not on the device. */
		MISSED,
		PRESENT
	}

	private static ResourceDownloader instance;

	private final BaseManager manager;
	private final LinkedHashSet<DownloadObserver> observers = new LinkedHashSet<DownloadObserver>();
	private final LinkedHashSet<DownloadListener> listeners = new LinkedHashSet<DownloadListener>();

	public static synchronized ResourceDownloader getInstance() {
		// Rebuilt whenever the base manager instance changes, so the downloader always listens to
		// the current manager.
		if (instance == null || instance.manager != BaseManager.getInstance()) {
			instance = new ResourceDownloader(BaseManager.getInstance());
		}
		return instance;
	}

	private ResourceDownloader(BaseManager manager) {
		this.manager = manager;
		// This registers with the manager on construction. Nothing here ever removes that
		// registration.
		manager.addListener(this);
	}

	/** The languages are read from the bases each time: there is no list to forget. */
	public static void resetLanguages() {
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void addListener(DownloadObserver observer) {
		observers.add(observer);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public void removeListener(DownloadObserver observer) {
		observers.remove(observer);
	}

	public State getState(LanguageRegistry registry, CatalogDictionary base) {
		// The base must be a Component, or the cast throws ClassCastException. The registry is not
		// read.
		BaseManager.BaseState state = manager.getState(null, (Component) base);
		// Only NOT_DOWNLOADED and FAILED count as missing. Every other state, a running download
		// included, counts as present.
		return state == BaseManager.BaseState.NOT_DOWNLOADED || state == BaseManager.BaseState.FAILED ? State.MISSED
				: State.PRESENT;
	}

	@Override
	public void onDownloadChanged(Downloader downloader, ChangeType type) {
		// Observers hear first, then listeners. Both sets are copied so either may unsubscribe
		// during the call.
		for (DownloadObserver observer : new ArrayList<DownloadObserver>(observers)) {
			observer.onDownloadChanged(downloader, type);
		}
		for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
			listener.onDownloadStateChanged(new DownloadEvent(downloader, type));
		}
	}

	/**
	 * Data changes are not passed on; only download changes reach the listeners.
	 */
	@Override
	public void onDataChanged() {
	}
}
