package com.torvibex.container.download;

import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.container.catalog.CatalogDictionary;

/**
 * A change of a base download: what changed, the download's status and the base.
 */
public class DownloadEvent {

	public final DownloadObserver.ChangeType type;
	public final DownloadStatus status;
	public final CatalogDictionary dictionary;
	private final Downloader downloader;

	public DownloadEvent(Downloader downloader, DownloadObserver.ChangeType type) {
		this.type = type;
		this.status = downloader.status;
		this.dictionary = (CatalogDictionary) downloader.request.extras.get("base");
		this.downloader = downloader;
	}

	public boolean isNewLanguage() {
		return downloader.isNewLanguage();
	}
}
