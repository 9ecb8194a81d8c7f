/*
 * Static helpers that move a Calendar in place to a fixed time of day, keeping its date fields,
 * and compare two calendars by calendar day.
 */
package com.telvatra.android.util;

import java.util.Calendar;

public class CalendarUtils {
	
	public static void clearTime(Calendar calendar) {
		// Gives midnight, 00:00:00.000, on the same date.
		setTimeOfDay(calendar, 0, 0, 0, 0);
	}

	
	public static void setTimeOfDay(Calendar calendar, int hourOfDay, int minute, int second,
			int millisecond) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
	}

	/**
	 * Compares YEAR and DAY_OF_YEAR as each calendar reads them in its own time zone; a null on
	 * either side gives false rather than an exception.
	 */
	public static boolean isSameDay(Calendar startDate, Calendar endDate) {
		if(startDate != null && endDate != null) {
			return startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
					startDate.get(Calendar.DAY_OF_YEAR) == endDate.get(Calendar.DAY_OF_YEAR);
		}
		return false;
	}

	public static void setEndOfDay(Calendar calendar) {
		// Gives 23:59:59 with the milliseconds field set to 0.
		setTimeOfDay(calendar, 23, 59, 59, 0);
		
	}

}
