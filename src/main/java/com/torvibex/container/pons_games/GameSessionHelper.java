package com.torvibex.container.pons_games;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.app.Activity;

/**
 * Holds a game's activity so that its screen orientation can be fixed.
 */
public class GameSessionHelper {

	private final Activity activity;

	public GameSessionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the activity in the orientation it shows now; the caller releases it.
	 */
	public void lockOrientation() {
		// Any orientation other than landscape, including undefined, locks to portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
