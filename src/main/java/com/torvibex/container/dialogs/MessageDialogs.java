package com.torvibex.container.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

import com.torvibex.container.dialogs.CommonDialogCharSequence.CharSequenceArgs;
import com.torvibex.container.dialogs.CommonDialogFragment.DialogButton;

/**
 * Question and message dialogs on the common dialog.
 */
public class MessageDialogs {

	/** Asks a yes/no question; the action runs on yes. */
	public static void showConfirm(Activity activity, String message, final Runnable onConfirm) {
		CharSequenceArgs args = new CharSequenceArgs().setHtmlText(message);
		args.setButtons(DialogButton.YES, DialogButton.NO);
		new CommonDialogCharSequence().show(activity, args, DialogType.UNKNOWN, new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				if (CommonDialogFragment.BUTTONS_KEY.equals(CommonDialogFragment.getListenerType(intent))
						&& intent.getIntExtra(CommonDialogFragment.BUTTON_TYPE_KEY, 0) == DialogInterface.BUTTON_POSITIVE) {
					onConfirm.run();
				}
			}
		});
	}

	/** A titled message with an OK button. */
	public static void showMessage(Activity activity, String title, String message) {
		CharSequenceArgs args = new CharSequenceArgs().setHtmlText(message);
		args.setText(title);
		args.setButtons(DialogButton.OK);
		new CommonDialogCharSequence().show(activity, args, DialogType.UNKNOWN, null);
	}
}
