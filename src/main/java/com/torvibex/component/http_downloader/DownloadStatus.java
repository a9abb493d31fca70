package com.torvibex.component.http_downloader;

/**
 * States of a download. CONNECTING and DOWNLOADING are passing states; every other one ends the
 * task. HttpDownloader neither pauses, resumes nor follows redirects, so it never reports PAUSED,
 * HTTP_CANNOT_RESUME or TOO_MANY_REDIRECTS.
 */
public enum DownloadStatus {
	CONNECTING,
	DOWNLOADING,
	PAUSED,
	CANCELED,
	SUCCESSFULL,
	NETWORK_UNAVAILABLE,
	HTTP_DATA_ERROR,
	HTTP_CODE_500_INTERNAL_ERROR,
	HTTP_CODE_503_UNAVAILABLE,
	HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT,
	HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER,
	/**
	 * Every other non-200 code lands here, e.g. 204, 600, or -1 for an answer that is no valid
	 * HTTP.
	 */
	HTTP_CODE_all_UNHANDLED_OTHER,
	HTTP_CANNOT_RESUME,
	TOO_MANY_REDIRECTS,
	FILE_ERROR,
	STORAGE_INSUFFICIENT_SPACE,
	UNKNOWN_ERROR
}
