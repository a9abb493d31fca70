package com.torvibex.dictionary;

import android.app.Activity;

import com.torvibex.container.dialogs.DialogType;

import java.io.File;
import java.io.Serializable;

public class DownloadHelper {

	/**
	 * Told of the downloaded file. It is kept in the dialog's Serializable arguments, so it must be
	 * Serializable too.
	 */
	public interface Callback extends Serializable {
		void onDownloaded(File file);
	}

	/**
	 * Shows a dialog that downloads url into file and calls the callback on success; size is the
	 * expected byte count, or 0 when unknown.
	 */
	public static DownloadUtilsDialog showDownloadDialog(Activity activity, String url, long size, File file,
			Callback callback) {
		DownloadUtilsDialog.DownloadArguments args = new DownloadUtilsDialog.DownloadArguments();
		args.setUrl(url);
		args.setSize(size);
		args.setFile(file);
		// The callback is serialized with the arguments. An anonymous class declared in an
		// Activity captures that Activity, which does not serialize, so use a static or top-level
		// class.
		args.setListener(callback);
		return new DownloadUtilsDialog().show(activity, args, DialogType.UNKNOWN, null);
	}
}
