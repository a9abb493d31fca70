package com.torvibex.component.http_downloader;

/**
 * Told of the downloads a manager runs, on the main thread.
 */
public interface DownloadObserver {

	/** STATE when a download entered a new status, PROGRESS when it only wrote more bytes. */
	enum ChangeType {
		STATE,
		PROGRESS
	}

	/**
	 * The downloader is the manager's record, and its fields change between calls.
	 */
	void onDownloadChanged(Downloader downloader, ChangeType type);
}
