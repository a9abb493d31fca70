/*
 * Formats a time in milliseconds as a medium-length date through one shared instance.
 */
package com.torvibex.container.format;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates for people, in the device's style.
 */
public class DateFormatter {

	private static final DateFormatter INSTANCE = new DateFormatter();

	public static DateFormatter getInstance() {
		return INSTANCE;
	}

	/**
	 * A null time fails with a NullPointerException when it is unboxed for the Date.
	 */
	public CharSequence format(Long time) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
	}
}
