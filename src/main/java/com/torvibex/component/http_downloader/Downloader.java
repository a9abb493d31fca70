package com.torvibex.component.http_downloader;

/**
 * A download a manager runs: its request (with the extras the manager attached) and where it is.
 */
public class Downloader {

	public final DownloadTask request;
	public DownloadStatus status;
	public long downloadedBytes;

	public Downloader(DownloadTask request, DownloadStatus status) {
		this.request = request;
		this.status = status;
	}

	public boolean isRunning() {
		// Only the two passing states count as running. Every other status has ended the task.
		return status == DownloadStatus.CONNECTING || status == DownloadStatus.DOWNLOADING;
	}

	/** A finished base may bring a language the lookups have not read yet: they read their bases again. */
	public boolean isNewLanguage() {
		return status == DownloadStatus.SUCCESSFULL;
	}

	/** Percent written, 0 while the size is unknown. */
	public int getProgress() {
		// Capped at 100, since more bytes may come than expected. For example, 3,500 of 7,000
		// bytes gives 50.
		return request.size > 0 ? (int) Math.min(100, downloadedBytes * 100 / request.size) : 0;
	}

	/**
	 * A failure is shown in the app unless the download runs under a system notification, which
	 * reports it instead.
	 */
	public boolean shouldNotify() {
		return !request.showNotification;
	}
}
