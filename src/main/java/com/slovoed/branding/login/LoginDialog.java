/*
 * Runs the callback's action at once when the user is already signed in. Otherwise it shows the
 * callback's message with a sign-in button. Confirming registers a listener with the sign-in
 * service and then starts signing in. The listener runs the action on success or shows a failure
 * toast.
 */
package com.slovoed.branding.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.stubs.SignInService;

/**
 * Asks the user to sign in before an action that needs an account; the action runs once signed in.
 */
public class LoginDialog {

	/** The action that needs the account and the reason shown for it. */
	public interface Callback {
		void onConfirmed();

		String getMessage();
	}

	private final Activity activity;
	private final Callback callback;

	public LoginDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static String getDefaultMessage() {
		return LaunchApplication.getInstance().getString(R.string.login_message);
	}

	public void show() {
		// Being signed in already skips the dialog entirely.
		if (SignInService.getInstance().isSignedIn()) {
			callback.onConfirmed();
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(callback.getMessage())
				.setPositiveButton(R.string.login_sign_in, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void signIn() {
		// The listener is added before sign-in starts, so it is already in place for the finish
		// report.
		SignInService.getInstance().addListener(new LoginListener() {
			@Override
			public void onProgress(int state, int error) {
			}

			@Override
			public void onFinished(boolean success) {
				// The listener unregisters itself on the first finish, so later sign-ins do not
				// run this action again.
				SignInService.getInstance().removeListener(this);
				if (success) {
					callback.onConfirmed();
				} else {
					Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		SignInService.getInstance().signIn();
	}
}
