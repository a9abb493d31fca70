/*
 * Shows an alert whose confirm button, labelled by the caller, runs onConfirm; the cancel button
 * has no listener and only closes the dialog.
 */
package com.torvibex.container.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;

import com.duden.container.R;

/**
 * A question with a confirm and a cancel button; confirming runs the action.
 */
public class ConfirmDialog {

	/**
	 * Returns the dialog already shown, so the caller can dismiss it.
	 */
	public static AlertDialog show(Activity activity, CharSequence message, String confirmLabel, final Runnable onConfirm) {
		return new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onConfirm.run();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
