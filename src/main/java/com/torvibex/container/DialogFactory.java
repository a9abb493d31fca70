package com.torvibex.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.dialogs.MessageDialogs;

import java.util.Locale;

/**
 * The app's small message dialogs.
 */
public class DialogFactory {

	/** Tells the user that signing in is needed to get this content. */
	public static class LoginRequiredDialog extends AlertDialog {

		public LoginRequiredDialog(ActionBarActivity activity) {
			super(activity);
			setTitle(R.string.spell_login_title);
			setMessage(activity.getString(R.string.spell_login_message));
			// A null listener gives an OK button that only closes the dialog.
			setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (DialogInterface.OnClickListener) null);
		}
	}

	/** Offers the download of the game data of a language that is not on the device. */
	public static class LanguageDownloadDialog extends AlertDialog {

		public LanguageDownloadDialog(Activity activity, String languageCode) {
			super(activity);
			setTitle(R.string.spell_download_title);
			setMessage(activity.getString(R.string.spell_download_message,
					new Locale(languageCode).getDisplayLanguage(Locale.ENGLISH)));
			setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (DialogInterface.OnClickListener) null);
		}
	}

	/** A progress dialog that cannot be cancelled, for work the user waits on. */
	public static class LoadingDialog {
		private final ProgressDialog dialog;

		public LoadingDialog(ActionBarActivity activity) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(R.string.loading));
			// The user cannot close it with Back, so the caller must always call dismiss.
			dialog.setCancelable(false);
		}

		public void show() {
			dialog.show();
		}

		public void dismiss() {
			dialog.dismiss();
		}
	}

	public static void showInfo(Activity activity, String title, String message) {
		MessageDialogs.showMessage(activity, title, message);
	}
}
