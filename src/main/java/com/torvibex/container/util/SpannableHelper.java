package com.torvibex.container.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;

import com.torvibex.container.ProductKind;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class SpannableHelper {

	/**
	 * Gives a text from Html.fromHtml the app's look: links not underlined, and no line breaks left
	 * at its end.
	 */
	public static void applyStyles(SpannableStringBuilder text) {
		// Html.fromHtml leaves line breaks after block elements such as paragraphs; they are cut
		// so the text ends on its last visible character ("word\n\n" becomes "word").
		int length = text.length();
		while (length > 0 && Character.isWhitespace(text.charAt(length - 1))) {
			length--;
		}
		text.delete(length, text.length());
		// Each link is swapped for a PlainLinkSpan over the same range, so taps still open the
		// same URL and only the underline goes.
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			text.removeSpan(span);
			text.setSpan(new PlainLinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The HTML as styled text, with the app's look.
	 */
	public static CharSequence fromHtml(String html) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
		applyStyles(text);
		return text;
	}

	/**
	 * A byte count for people: "512 B", "2.0 KB", "1.5 MB".
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = bytes / 1024.0;
		int unit = 0;
		// Stops at TB, so larger counts stay in TB. For example, 1536 bytes gives "1.5 KB" and 3 *
		// 1024^3 gives "3.0 GB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
	}

	/**
	 * A price with its currency, the currency sign set at the given size in sp.
	 */
	public static CharSequence formatPrice(ProductKind.KindInfo info, int currencySizeSp) {
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
		Currency currency = Currency.getInstance(info.currency);
		format.setCurrency(currency);
		String text = format.format(info.price);
		SpannableStringBuilder price = new SpannableStringBuilder(text);
		// The sign is found by its text. If the locale writes the currency another way, no span is
		// set and the whole price keeps one size.
		int sign = text.indexOf(currency.getSymbol());
		if (sign >= 0) {
			price.setSpan(new AbsoluteSizeSpan(currencySizeSp, true), sign, sign + currency.getSymbol().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return price;
	}

	private static class PlainLinkSpan extends URLSpan {

		PlainLinkSpan(String url) {
			super(url);
		}

		@Override public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);
			// Colour and other link styling come from super; only the underline is turned off.
			paint.setUnderlineText(false);
		}
	}
}
