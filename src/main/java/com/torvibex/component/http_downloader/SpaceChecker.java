package com.torvibex.component.http_downloader;

import java.io.File;

/**
 * Free-space checks made before a download writes its file.
 */
public class SpaceChecker {

	/**
	 * True when the storage of dir has room for size bytes. A directory not made yet is measured on
	 * its nearest existing parent.
	 */
	public static boolean hasEnoughSpace(File dir, long size) {
		File existing = dir.getAbsoluteFile();
		while (existing != null && !existing.exists()) {
			existing = existing.getParentFile();
		}
		// A path with no existing ancestor counts as having no room.
		return existing != null && existing.getUsableSpace() >= size;
	}
}
