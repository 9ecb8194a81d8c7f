package com.telvatra.godough.core.format;

/**
 * Splits display texts into their parts.
 */
public final class FormatUtils {

	private FormatUtils() {
	}

	/**
	 * Splits "date time" at the first blank: index 0 is the date, index 1 the time (empty when
	 * the text has no time).
	 */
	public static String[] splitDateTime(String dateTime) {
		String[] parts = dateTime.trim().split("\\s+", 2);
		return parts.length == 2 ? parts : new String[] { parts[0], "" };
	}
}
