package com.torvibex.container.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class DialogTextFormatter {

	/**
	 * Drops the line breaks Html.fromHtml leaves at the end of a message, so the dialog has no
	 * empty lines below the text.
	 */
	public static void format(Context context, SpannableStringBuilder text) {
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		text.delete(end, text.length());
	}
}
