package com.telvatra.godough.core.format;

import android.content.Context;
import android.text.format.DateFormat;

import com.telvatra.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Writes dates in the device's formats, and cuts them to the day.
 */
public final class DateFormatter {

	private DateFormatter() {
	}

	/**
	 * The medium form, e.g. "May 18, 2025".
	 */
	public static String formatDate(Context context, long millis) {
		return DateFormat.getMediumDateFormat(context).format(new Date(millis));
	}

	/**
	 * The short form, e.g. "5/18/2025".
	 */
	public static String format(Context context, long millis) {
		return DateFormat.getDateFormat(context).format(new Date(millis));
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

	/**
	 * The date a dated form starts at when nothing sets another: the given day, at midnight.
	 */
	public static Calendar getDefaultDate(Calendar day) {
		Calendar date = (Calendar) day.clone();
		CalendarUtils.clearTime(date);
		return date;
	}
}
