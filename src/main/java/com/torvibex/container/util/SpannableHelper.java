package com.torvibex.container.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.TextPaint;

public class SpannableHelper {

	/**
	 * Gives the links of a message the app's look: not underlined.
	 */
	public static void applyStyles(SpannableStringBuilder text) {
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			text.removeSpan(span);
			text.setSpan(new PlainLinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static class PlainLinkSpan extends URLSpan {

		PlainLinkSpan(String url) {
			super(url);
		}

		@Override public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);
			paint.setUnderlineText(false);
		}
	}
}
