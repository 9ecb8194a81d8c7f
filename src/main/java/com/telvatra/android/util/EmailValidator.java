package com.telvatra.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small checks and formats for text fields: blank, e-mail address, decimal and date.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** Whether the text holds anything but blanks. */
	public static boolean isValid(String text) {
		return !isBlank(text);
	}

	public static boolean isValidEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/** The number with this many decimals, without grouping. */
	public static String formatDecimal(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	public static String formatDate(Calendar date) {
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
	}
}
