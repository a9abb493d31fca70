package com.torvibex.container.analytics;

import android.util.Log;

/**
 * The app's analytics: records the screens opened and the events of the games. No analytics
 * service is connected, so events go to the log.
 */
public class EventTracker {

	private static final String TAG = "EventTracker";

	/** The screens whose opening is recorded. */
	public enum Screen {
		SPELLING_GAME
	}

	/** Records that the screen was opened, with a label such as the language. */
	public static void track(Screen screen, String label) {
		Log.i(TAG, "screen " + screen + " " + label);
	}

	/** Records an event with its label. */
	public void track(String event, String label) {
		Log.i(TAG, "event " + event + " " + label);
	}
}
