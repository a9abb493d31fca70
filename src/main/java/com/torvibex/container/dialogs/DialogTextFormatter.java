package com.torvibex.container.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

public class DialogTextFormatter {

	/**
	 * Turns the web addresses written in a message into links.
	 */
	public static void format(Context context, SpannableStringBuilder text) {
		// Only web addresses become links; mail addresses and phone numbers stay plain text.
		Linkify.addLinks(text, Linkify.WEB_URLS);
	}
}
