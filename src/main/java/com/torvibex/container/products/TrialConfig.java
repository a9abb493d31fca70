package com.torvibex.container.products;

import android.content.Context;

import com.duden.container.R;

/**
 * The trial's terms, from the resources.
 */
public class TrialConfig {

	/** The trial's length in days, as a number. */
	public static String getTrialDays(Context context) {
		// The resource text is returned unparsed; a caller needing a number must parse it.
		return context.getString(R.string.trial_days);
	}
}
