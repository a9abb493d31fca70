package com.slovoed.branding;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's configuration of features and styling.
 */
public class Branding {

	private static final Branding INSTANCE = new Branding();

	public static Branding getInstance() {
		return INSTANCE;
	}

	public void styleTitle(TextView title) {
		title.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
