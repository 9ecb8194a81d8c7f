package com.telvatra.godough.core.format;

import java.util.Calendar;

/**
 * Date helpers shared by the features.
 */
public final class DateFormatter {

	private DateFormatter() {
	}

	/**
	 * A copy of the date at midnight of its day.
	 */
	public static Calendar truncateToDay(Calendar date) {
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
