package com.torvibex.container.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

import com.torvibex.container.dialogs.CommonDialogCharSequence.CharSequenceArgs;
import com.torvibex.container.dialogs.CommonDialogFragment.DialogButton;

public class DialogHelper {

	/**
	 * Shows a titled message with one button that runs the action. The action is not Serializable,
	 * so it stays out of the args and runs from the dialog's button broadcast.
	 */
	public static CommonDialogCharSequence showErrorDialog(Activity activity, boolean cancelable, String title,
			String message, String buttonText, DialogType type, final Runnable action) {
		// The message is read as HTML, the title as plain text.
		CharSequenceArgs args = new CharSequenceArgs().setHtmlText(message);
		args.setText(title);
		args.setButtons(DialogButton.positiveText(buttonText));
		args.setCancelable(cancelable);
		// The receiver holds the action, so the args stay serializable.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				// Only the positive button runs the action. A missing button extra reads as 0,
				// which is not BUTTON_POSITIVE (-1).
				if (CommonDialogFragment.BUTTONS_KEY.equals(CommonDialogFragment.getListenerType(intent))
						&& intent.getIntExtra(CommonDialogFragment.BUTTON_TYPE_KEY, 0) == DialogInterface.BUTTON_POSITIVE) {
					action.run();
				}
			}
		};
		return new CommonDialogCharSequence().show(activity, args, type, receiver);
	}
}
