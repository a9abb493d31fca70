package com.torvibex.component.http_downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What to download and where to: the file is written to directory/fileName.
 */
public class DownloadTask {

	/**
	 * Fetched by GET exactly as given, and redirects are not followed.
	 */
	public String url;
	public File directory;
	/**
	 * This also names the temporary fileName.part in the same directory.
	 */
	public String fileName;

	/**
	 * Expected size in bytes; 0 or less when unknown, which shows the download without a percentage.
	 */
	public long size;

	/**
	 * A file already at the target path is replaced only when this is set; otherwise the task ends
	 * with FILE_ERROR.
	 */
	public boolean overwriteExisting;

	public boolean showNotification;

	/** What the caller attached to the request, e.g. the product and base it downloads. */
	public final Map<String, Object> extras = new HashMap<String, Object>();
}
