// Stand-in for the analytics service, which cannot be had: events are only logged (no network).
package com.torvibex.stubs;

import android.util.Log;

public class Analytics {

	public void trackEvent(String event, String label) {
		Log.d("analytics", event + " " + label);
	}
}
