package com.torvibex.component.http_downloader;

/**
 * One update of a download: its state and the bytes written so far.
 */
public class DownloadInfo {

	public final DownloadTask task;
	public final DownloadStatus state;
	public final long downloadedBytes;

	DownloadInfo(DownloadTask task, DownloadStatus state, long downloadedBytes) {
		this.task = task;
		this.state = state;
		this.downloadedBytes = downloadedBytes;
	}

	public static boolean isSizeKnown(DownloadInfo info) {
		// This reads the task's expected size, not the server's length. A size of 0 or less counts
		// as unknown.
		return info.task.size > 0;
	}
}
