package com.torvibex.container.download;

/**
 * Told of the sound and picture base downloads.
 */
public interface DownloadListener {

	void onDownloadStateChanged(DownloadEvent event);
}
