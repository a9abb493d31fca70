// Stand-in for the analytics service, which can't be had: events are recorded locally, in the log.
package com.torvibex.container.analytics;

import android.util.Log;
import android.util.Pair;

import com.slovoed.core.Prefs;
import com.torvibex.dictionary.LaunchApplication;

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

	/** Whether the user allows tracking (the setting "ga_adjustment"); read from the settings at the first event. */
	private Boolean enabled;

	private static boolean isEnabled() {
		EventTracker tracker = LaunchApplication.getInstance().getTracker();
		if (tracker.enabled == null) {
			tracker.enabled = Prefs.getBoolean("ga_adjustment", true);
		}
		return tracker.enabled;
	}

	public static Pair<TrackingScope, String> getLastEvent() {
		return lastEvent;
	}

	public static void track(TrackingScope scope, String id) {
		lastEvent = new Pair<TrackingScope, String>(scope, id);
		if (isEnabled()) {
			Log.d(TAG, scope + " " + id);
		}
	}

	/** Records that the screen was opened, with a label such as the language. */
	public static void track(Screen screen, String label) {
		if (isEnabled()) {
			Log.i(TAG, "screen " + screen + " " + label);
		}
	}

	/** Records an event with its label. */
	public void track(String event, String label) {
		if (isEnabled()) {
			Log.i(TAG, "event " + event + " " + label);
		}
	}

	/** Records an event of a screen, while the user allows tracking. */
	public void trackEvent(String event, String label) {
		if (isEnabled()) {
			Log.d(TAG, event + " " + label);
		}
	}

	/** Follows the user's tracking setting. */
	public void onTrackingSettingChanged() {
		enabled = Prefs.getBoolean("ga_adjustment", true);
		Log.d(TAG, "tracking " + (enabled ? "on" : "off"));
	}
}
