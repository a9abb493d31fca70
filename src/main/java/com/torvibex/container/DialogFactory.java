package com.torvibex.container;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.dialogs.MessageDialogs;

public class DialogFactory {

	/** A progress dialog that cannot be cancelled, for work the user waits on. */
	public static class LoadingDialog {
		private final ProgressDialog dialog;

		public LoadingDialog(ActionBarActivity activity) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(R.string.loading));
			dialog.setCancelable(false);
		}

		public void show() {
			dialog.show();
		}

		public void dismiss() {
			dialog.dismiss();
		}
	}

	public static void showInfo(FragmentActivity activity, String title, String message) {
		MessageDialogs.showMessage(activity, title, message);
	}
}
