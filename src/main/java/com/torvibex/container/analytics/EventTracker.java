package com.torvibex.container.analytics;

import android.util.Log;
import android.util.Pair;

/**
 * The app's analytics: records the screens opened and the events of the catalogue and the games,
 * keeps the last catalogue event and logs them (no analytics service is connected).
 */
public class EventTracker {

	private static final String TAG = "EventTracker";

	public enum TrackingScope {
		MANAGE,
		CATALOG
	}

	/** The screens whose opening is recorded. */
	public enum Screen {
		SPELLING_GAME
	}

	private static Pair<TrackingScope, String> lastEvent;

	public static Pair<TrackingScope, String> getLastEvent() {
		return lastEvent;
	}

	public static void track(TrackingScope scope, String id) {
		lastEvent = new Pair<TrackingScope, String>(scope, id);
		Log.d(TAG, scope + " " + id);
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
