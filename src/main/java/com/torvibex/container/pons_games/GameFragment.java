package com.torvibex.container.pons_games;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.g;

/**
 * Base of the word games: a support fragment that keeps its host activity at hand.
 */
public class GameFragment extends g {

	/** The host activity, set on attach. */
	protected FragmentActivity activity;

	@Override
	public void a(Activity activity) {
		super.a(activity);
		this.activity = (FragmentActivity) activity;
	}
}
