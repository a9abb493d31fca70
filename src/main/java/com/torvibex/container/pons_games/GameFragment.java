package com.torvibex.container.pons_games;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the word games: a support fragment that keeps its host activity at hand.
 */
public class GameFragment extends Fragment {

	/** The host activity, set on attach. */
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Null until the first attach. Nothing clears it afterwards.
		this.activity = (Activity) activity;
	}
}
