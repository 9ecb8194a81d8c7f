package com.telvatra.godough.core.payments.payments.recurrence;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * A payment series in the shape of a calendar recurrence rule. {@code frequency} is one of the
 * codes of {@link RecurrenceTypes} (0-8), {@code byDay} holds the weekday constants of
 * RecurrenceTypes (SU..SA), {@code byMonthDay} days of the month (-1 the last business day),
 * {@code until} a date as yyyyMMdd; count 0 and until null make a series without end.
 * <p>
 * The rule text is {@code FREQ=WEEKLY;INTERVAL=2;BYDAY=MO;COUNT=5}, as {@link #toRule()} writes
 * it and {@link #setRecurrenceRule(String)} reads it.
 */
public class RecurrenceSettings {

	public int frequency;
	public int interval;
	public int count;
	public String until;
	public int byDayCount;
	public int[] byDay;
	public int byMonthDayCount;
	public int[] byMonthDay;
	public int byMonthCount;
	public int[] byMonth;
	public int weekStart;

	private Calendar startDate;

	public RecurrenceSettings() {
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate == null ? null : (Calendar) startDate.clone();
	}

	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * Reads a rule written by {@link #toRule()}. The frequency code follows from FREQ, INTERVAL
	 * and the number of month days.
	 */
	public void setRecurrenceRule(String rule) {
		String freq = null;
		interval = 1;
		count = 0;
		until = null;
		byDayCount = byMonthDayCount = byMonthCount = 0;
		byDay = byMonthDay = byMonth = null;
		weekStart = RecurrenceTypes.MO;
		for (String part : rule.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim().toUpperCase(Locale.US);
			String value = part.substring(eq + 1).trim();
			switch (key) {
				case "FREQ":
					freq = value.toUpperCase(Locale.US);
					break;
				case "INTERVAL":
					interval = Integer.parseInt(value);
					break;
				case "COUNT":
					count = Integer.parseInt(value);
					break;
				case "UNTIL":
					until = value;
					break;
				case "BYDAY":
					String[] days = value.split(",");
					byDayCount = days.length;
					byDay = new int[days.length];
					for (int i = 0; i < days.length; i++) {
						byDay[i] = RecurrenceTypes.dayFromRuleName(days[i]);
					}
					break;
				case "BYMONTHDAY":
					byMonthDay = ints(value);
					byMonthDayCount = byMonthDay.length;
					break;
				case "BYMONTH":
					byMonth = ints(value);
					byMonthCount = byMonth.length;
					break;
				case "WKST":
					weekStart = RecurrenceTypes.dayFromRuleName(value);
					break;
			}
		}
		frequency = RecurrenceTypes.codeOf(freq, interval, byMonthDayCount);
	}

	/**
	 * The rule text of these settings.
	 */
	public String toRule() {
		StringBuilder rule = new StringBuilder("FREQ=").append(RecurrenceTypes.ruleFrequency(frequency));
		rule.append(";INTERVAL=").append(interval);
		if (byDayCount > 0) {
			rule.append(";BYDAY=");
			for (int i = 0; i < byDayCount; i++) {
				rule.append(i > 0 ? "," : "").append(RecurrenceTypes.ruleDayName(byDay[i]));
			}
		}
		if (byMonthDayCount > 0) {
			rule.append(";BYMONTHDAY=").append(join(byMonthDay, byMonthDayCount));
		}
		if (byMonthCount > 0) {
			rule.append(";BYMONTH=").append(join(byMonth, byMonthCount));
		}
		if (count > 0) {
			rule.append(";COUNT=").append(count);
		} else if (until != null) {
			rule.append(";UNTIL=").append(until);
		}
		return rule.append(";WKST=").append(RecurrenceTypes.ruleDayName(weekStart)).toString();
	}

	private static int[] ints(String value) {
		String[] parts = value.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	private static String join(int[] values, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(i > 0 ? "," : "").append(values[i]);
		}
		return s.toString();
	}

	/**
	 * Same series: frequency, interval, end and days (the start date is not compared).
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecurrenceSettings)) {
			return false;
		}
		RecurrenceSettings r = (RecurrenceSettings) o;
		return frequency == r.frequency && interval == r.interval && count == r.count
				&& (until == null ? r.until == null : until.equals(r.until))
				&& Arrays.equals(prefix(byDay, byDayCount), prefix(r.byDay, r.byDayCount))
				&& Arrays.equals(prefix(byMonthDay, byMonthDayCount), prefix(r.byMonthDay, r.byMonthDayCount))
				&& Arrays.equals(prefix(byMonth, byMonthCount), prefix(r.byMonth, r.byMonthCount));
	}

	@Override
	public int hashCode() {
		return frequency * 31 + count;
	}

	private static int[] prefix(int[] values, int n) {
		return values == null ? new int[0] : Arrays.copyOf(values, Math.min(n, values.length));
	}
}
