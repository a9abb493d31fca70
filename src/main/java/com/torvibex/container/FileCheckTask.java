/*
 * Moves one base file to the target location on a background thread. Of the selected locations,
 * with "all" expanded, the first one that holds the file and is not the target is copied, checked
 * by length, then deleted; no other source is touched. onStart and onFinish are empty hooks run on
 * the main thread around the work. Afterwards BaseManager is notified and done receives whether
 * the move succeeded.
 */
package com.torvibex.container;

import android.os.AsyncTask;

import com.torvibex.container.products.Component;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Moves a base to another location: copies it, checks the copy's size, then deletes the old
 * files. The result (moved or not) goes to done.
 */
public class FileCheckTask extends AsyncTask<Void, Void, Boolean> {

	private final Component base;
	private final LanguageOptions.LanguageOption[] from;
	private final LanguageOptions.LanguageOption target;
	private final ContainerUtils.Transformer<Boolean, Void> done;

	public FileCheckTask(Component base, LanguageOptions.LanguageOption[] from, LanguageOptions.LanguageOption target,
			ContainerUtils.Transformer<Boolean, Void> done) {
		this.base = base;
		this.from = from;
		this.target = target;
		this.done = done;
	}

	protected void onStart() {
	}

	protected void onFinish() {
	}

	@Override protected void onPreExecute() {
		onStart();
	}

	@Override protected Boolean doInBackground(Void... nothing) {
		File copy = BaseManager.getBaseFile(base, target);
		for (LanguageOptions.LanguageOption location : LanguageOptions.expand(Arrays.asList(from))) {
			File source = BaseManager.getBaseFile(base, location);
			// A source that equals the target is skipped, so a move to the location the file is
			// already in ends with false.
			if (source.isFile() && !source.equals(copy)) {
				try {
					copy.getParentFile().mkdirs();
					Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					copy.delete();
					return false;
				}
				// If the lengths differ, for example 1000 of 2000 bytes copied, the copy is
				// removed and the source is kept.
				if (copy.length() != source.length()) {
					copy.delete();
					return false;
				}
				return source.delete();
			}
		}
		// No selected location held the file.
		return false;
	}

	@Override protected void onPostExecute(Boolean moved) {
		onFinish();
		BaseManager.getInstance().notifyDataChanged();
		done.apply(moved);
	}
}
