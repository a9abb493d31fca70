package com.torvibex.container.analytics;

import android.util.Log;
import android.util.Pair;

/**
 * Records what the user looks at: keeps the last event and logs it (nothing is sent anywhere).
 */
public class EventTracker {

	public enum TrackingScope {
		MANAGE,
		CATALOG
	}

	private static Pair<TrackingScope, String> lastEvent;

	public static Pair<TrackingScope, String> getLastEvent() {
		return lastEvent;
	}

	public static void track(TrackingScope scope, String id) {
		lastEvent = new Pair<TrackingScope, String>(scope, id);
		Log.d("EventTracker", scope + " " + id);
	}
}
