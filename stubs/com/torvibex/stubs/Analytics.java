// Stand-in for the analytics service, which cannot be had: events are only logged (no network).
package com.torvibex.stubs;

import android.util.Log;

public class Analytics {

	private boolean enabled = true;

	public void trackEvent(String event, String label) {
		if (enabled) {
			Log.d("analytics", event + " " + label);
		}
	}

	/** Follows the user's tracking setting. */
	public void onTrackingSettingChanged() {
		enabled = com.slovoed.prefs.Prefs.getBoolean("ga_adjustment", true);
		Log.d("analytics", "tracking " + (enabled ? "on" : "off"));
	}
}
