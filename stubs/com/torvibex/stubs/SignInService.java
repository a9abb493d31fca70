// Stand-in for the account (sign-in) service, which cannot be had: nobody is signed in and signing in fails.
package com.torvibex.stubs;

import com.slovoed.branding.login.LoginListener;

import java.util.ArrayList;
import java.util.List;

public class SignInService {

	private static final SignInService INSTANCE = new SignInService();

	private final List<LoginListener> listeners = new ArrayList<LoginListener>();

	public static SignInService getInstance() {
		return INSTANCE;
	}

	public boolean isSignedIn() {
		return false;
	}

	/** Tries to sign in: the service is not there, so every listener hears of a failure. */
	public void signIn() {
		for (LoginListener listener : new ArrayList<LoginListener>(listeners)) {
			listener.onFinished(false);
		}
	}

	public void addListener(LoginListener listener) {
		listeners.add(listener);
	}

	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}
}
