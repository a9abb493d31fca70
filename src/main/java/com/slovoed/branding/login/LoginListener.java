package com.slovoed.branding.login;

/**
 * Told how signing in goes.
 */
public interface LoginListener {
	/**
	 * Reports how signing in advances; state and error are the service's values.
	 */
	void onProgress(int state, int error);

	/**
	 * Called when signing in ends; success is false when it failed.
	 */
	void onFinished(boolean success);
}
