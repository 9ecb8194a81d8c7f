package com.telvatra.godough.core.format;

import android.content.Context;
import android.text.format.DateFormat;

import com.telvatra.android.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Writes dates in the device's formats.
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
	 * The date a dated form starts at when nothing sets another: the given day, at midnight.
	 */
	public static Calendar getDefaultDate(Calendar day) {
		Calendar date = (Calendar) day.clone();
		CalendarUtils.clearTime(date);
		return date;
	}
}
