package com.rennobex.android.parrot.mynos.utils;

import java.util.Locale;

/**
 * Contains static methods to convert
 */
public abstract class ConverterUtils {

	/**
	 * @param time_millis
	 *            the time represented by milliseconds
	 * @return string of time in format "**:**"
	 */
	public static String convertMillisToTime(long time_millis) {
		// The hours wrap at 24, so 90000000 ms (25 hours) shows as "01:00".
		return String.format(Locale.getDefault(), "%02d:%02d",
				convertMillisToHours(time_millis), convertMillisToMinutes(time_millis));
	}

	/**
	 * @param time_millis
	 *            the time represented by milliseconds
	 * @return the hours of time
	 */
	public static int convertMillisToHours(long time_millis) {
		return (int) (time_millis / (1000 * 60 * 60) % 24);
	}

	/**
	 * @param time_millis
	 *            the time represented by milliseconds
	 * @return the minutes of time
	 */
	public static int convertMillisToMinutes(long time_millis) {
		return (int) (time_millis / (1000 * 60) % 60);
	}

	/**
	 * @param hours
	 *            the hours of the time
	 * @param minutes
	 *            the minutes of the time
	 * @return the time represented by milliseconds
	 */
	public static long convertTimeToMillis(int hours, int minutes) {
		// int arithmetic is widened only after multiplying; hours above about 596 overflow before
		// the conversion to long.
		return hours * 60 * 60 * 1000 + minutes * 60 * 1000;
	}
}
