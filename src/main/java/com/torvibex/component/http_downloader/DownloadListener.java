package com.torvibex.component.http_downloader;

/**
 * Told of every update of a download, on the main thread.
 */
public interface DownloadListener {

	/**
	 * STATE when the download entered info.state, PROGRESS when it stays DOWNLOADING with more bytes.
	 */
	enum Event {
		STATE,
		PROGRESS
	}

	/**
	 * The same info.state can arrive many times as PROGRESS.
	 */
	void onUpdate(DownloadInfo info, Event event);
}
