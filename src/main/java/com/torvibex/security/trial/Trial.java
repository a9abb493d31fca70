package com.torvibex.security.trial;

import android.content.SharedPreferences;

import com.torvibex.container.products.TrialConfig;
import com.torvibex.dictionary.LaunchApplication;

import java.util.Calendar;

/**
 * The trial: it starts on the app's first run and lasts the configured number of days. Its start
 * is kept in the app's own storage and is never moved.
 */
public class Trial {

	private static final String PREFS = "trial";
	private static final String START = "start";
	private static final String ANNOUNCED = "announced";
	private static final Trial INSTANCE = new Trial();

	/** The trial; on the app's first run this starts it. */
	public static Trial getInstance() {
		SharedPreferences prefs = prefs();
		// The start is written only when absent, so later calls never move it. commit stores it
		// before the method returns.
		if (!prefs.contains(START)) {
			prefs.edit().putLong(START, System.currentTimeMillis()).putBoolean(ANNOUNCED, false).commit();
		}
		return INSTANCE;
	}

	private static SharedPreferences prefs() {
		return LaunchApplication.getContext().getSharedPreferences(PREFS, 0);
	}

	/** True on the first check after the trial started only. */
	public boolean isJustStarted() {
		// Defaults to true, so a missing flag never announces.
		if (prefs().getBoolean(ANNOUNCED, true)) {
			return false;
		}
		// The flag is stored before returning true, so only the first caller sees true.
		prefs().edit().putBoolean(ANNOUNCED, true).commit();
		return true;
	}

	public Calendar getEndDate() {
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(prefs().getLong(START, 0));
		// The day count comes as a string, and a non-number throws NumberFormatException. Adding
		// calendar days keeps the local time of day.
		end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(TrialConfig.getTrialDays(LaunchApplication.getContext())));
		return end;
	}

	public boolean isActive() {
		return System.currentTimeMillis() < getEndDate().getTimeInMillis();
	}

	/** Whole days until the end; negative once it has ended. */
	public int getDaysLeft() {
		// Floor rounds down: 1.5 days left gives 1, and half a day past the end gives -1.
		return (int) Math.floor((getEndDate().getTimeInMillis() - System.currentTimeMillis()) / 86400000.0);
	}

	public Calendar getExpiry() {
		return getEndDate();
	}
}
