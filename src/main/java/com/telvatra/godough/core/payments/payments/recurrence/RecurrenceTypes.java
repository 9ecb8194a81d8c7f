package com.telvatra.godough.core.payments.payments.recurrence;

import android.content.Context;
import android.content.res.Resources;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The payment frequencies the bill-pay server knows, as codes 0-8 of {@link RecurrenceSettings}:
 * 0 weekly, 1 every two weeks, 2 every four weeks (one weekday each); 3 twice a month (two days of
 * the month); 4 monthly, 5 every two months, 6 quarterly, 7 every six months (one day of the
 * month); 8 yearly (one month and day). They translate between the server's recurring info, the
 * rule text of the recurrence editor and the words shown to the user.
 */
public final class RecurrenceTypes {

	/** Weekday constants of a rule, as a calendar recurrence writes them. */
	public static final int SU = 0x10000, MO = 0x20000, TU = 0x40000, WE = 0x80000, TH = 0x100000,
			FR = 0x200000, SA = 0x400000;

	private static final int[] DAYS = {SU, MO, TU, WE, TH, FR, SA};
	private static final String[] RULE_DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
	private static final String[] SERVER_DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday"};

	/** The server's names of the frequencies, by code. */
	private static final String[] SERVER_FREQUENCIES = {"Weekly", "EveryTwoWeeks", "EveryFourWeeks",
			"TwiceMonthly", "Monthly", "EveryTwoMonths", "Quarterly", "EverySixMonths", "Annually"};

	/** The rule's interval of each frequency code: weeks for 0-2, months for 3-7, years for 8. */
	public static final List<Integer> FREQUENCY_INTERVALS = Arrays.asList(1, 2, 4, 1, 1, 2, 3, 6, 1);

	private static final int[] FREQUENCY_LABELS = {R.string.pay_freq_0, R.string.pay_freq_1, R.string.pay_freq_2,
			R.string.pay_freq_3, R.string.pay_freq_4, R.string.pay_freq_5, R.string.pay_freq_6, R.string.pay_freq_7,
			R.string.pay_freq_8};

	private RecurrenceTypes() {
	}

	/**
	 * The code of a server frequency name (any case); unknown names give monthly (4).
	 */
	public static int toFrequency(String serverFrequency) {
		for (int i = 0; i < SERVER_FREQUENCIES.length; i++) {
			if (SERVER_FREQUENCIES[i].equalsIgnoreCase(serverFrequency)) {
				return i;
			}
		}
		return 4;
	}

	/**
	 * The weekday constant of a server day name such as "Monday".
	 */
	public static int toDayOfWeek(String serverDay) {
		for (int i = 0; i < SERVER_DAYS.length; i++) {
			if (SERVER_DAYS[i].equalsIgnoreCase(serverDay)) {
				return DAYS[i];
			}
		}
		return MO;
	}

	/**
	 * The rule's end date (yyyyMMdd) of a series ending on this day; null for null.
	 */
	public static String toUntilDate(Calendar date) {
		return date == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime());
	}

	static Calendar fromUntilDate(String until) {
		try {
			Calendar date = Calendar.getInstance();
			date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(until));
			return date;
		} catch (ParseException e) {
			return null;
		}
	}

	static int dayFromRuleName(String name) {
		int i = Arrays.asList(RULE_DAYS).indexOf(name.trim().toUpperCase());
		return i < 0 ? MO : DAYS[i];
	}

	static String ruleDayName(int day) {
		return RULE_DAYS[dayIndex(day)];
	}

	private static int dayIndex(int day) {
		for (int i = 0; i < DAYS.length; i++) {
			if (DAYS[i] == day) {
				return i;
			}
		}
		return 1;
	}

	/**
	 * The weekday constant of a date.
	 */
	static int dayOf(Calendar date) {
		return DAYS[date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}

	static String ruleFrequency(int code) {
		return code <= 2 ? "WEEKLY" : code == 8 ? "YEARLY" : "MONTHLY";
	}

	static int codeOf(String ruleFrequency, int interval, int monthDays) {
		if ("WEEKLY".equals(ruleFrequency)) {
			return interval >= 4 ? 2 : interval == 2 ? 1 : 0;
		}
		if ("YEARLY".equals(ruleFrequency)) {
			return 8;
		}
		if (monthDays == 2) {
			return 3;
		}
		return interval >= 6 ? 7 : interval == 3 ? 6 : interval == 2 ? 5 : 4;
	}

	/**
	 * The settings of a series of this frequency code starting on this date: its weekday, its day
	 * of the month (and the 15th's partner for twice a month), its month.
	 */
	public static RecurrenceSettings forFrequency(int code, Calendar start, int count) {
		RecurrenceSettings settings = new RecurrenceSettings();
		settings.setStartDate(start);
		settings.frequency = code;
		settings.interval = FREQUENCY_INTERVALS.get(code);
		settings.count = count;
		settings.weekStart = MO;
		int day = start.get(Calendar.DAY_OF_MONTH);
		if (code <= 2) {
			settings.byDayCount = 1;
			settings.byDay = new int[] {dayOf(start)};
		} else if (code == 3) {
			settings.byMonthDayCount = 2;
			settings.byMonthDay = day <= 15 ? new int[] {day, -1} : new int[] {15, -1};
		} else {
			settings.byMonthDayCount = 1;
			settings.byMonthDay = new int[] {day};
			if (code == 8) {
				settings.byMonthCount = 1;
				settings.byMonth = new int[] {start.get(Calendar.MONTH) + 1};
			}
		}
		return settings;
	}

	/**
	 * The server's recurring info for these settings.
	 */
	public static PaymentRecurringInfo buildRecurringInfo(Context context, Resources resources, RecurrenceSettings settings) {
		PaymentRecurringInfo info = new PaymentRecurringInfo();
		info.setRecurringFrequency(SERVER_FREQUENCIES[settings.frequency]);
		if (settings.frequency <= 2) {
			int day = settings.byDayCount > 0 ? settings.byDay[0] : dayOf(settings.getStartDate());
			info.setPaymentDayOfWeek(SERVER_DAYS[dayIndex(day)]);
		} else if (settings.frequency == 3) {
			info.setMonthlyDays(settings.byMonthDay);
		} else {
			info.setDayOfMonth(settings.byMonthDayCount > 0 ? settings.byMonthDay[0]
					: settings.getStartDate().get(Calendar.DAY_OF_MONTH));
		}
		info.setIsSeriesInfinite(settings.count <= 0 && settings.until == null);
		if (settings.count > 0) {
			info.setNumberOfPayments(settings.count);
		} else if (settings.until != null) {
			info.setSeriesExpirationDate(fromUntilDate(settings.until));
		}
		return info;
	}

	/**
	 * The frequency in words, with the end of the series when {@code withEnd}: "Every 2 weeks, 5
	 * payments".
	 */
	public static String getSummary(Context context, Resources resources, RecurrenceSettings settings, boolean withEnd) {
		String text = resources.getString(FREQUENCY_LABELS[settings.frequency]);
		return withEnd ? withEnd(resources, settings, text) : text;
	}

	/**
	 * The frequency and the payment day in words, with the end of the series when
	 * {@code withEnd}: "Every 2 weeks on Monday, 5 payments".
	 */
	public static String getDescription(Context context, Resources resources, RecurrenceSettings settings, boolean withEnd) {
		String text = resources.getString(FREQUENCY_LABELS[settings.frequency]);
		String on = null;
		if (settings.byDayCount > 0) {
			on = SERVER_DAYS[dayIndex(settings.byDay[0])];
		} else if (settings.byMonthDayCount > 0) {
			StringBuilder days = new StringBuilder();
			for (int i = 0; i < settings.byMonthDayCount; i++) {
				days.append(i > 0 ? " " + resources.getString(R.string.pay_rec_and) + " " : "");
				days.append(settings.byMonthDay[i] == -1 ? resources.getString(R.string.pay_rec_last_day)
						: resources.getString(R.string.pay_rec_day, settings.byMonthDay[i]));
			}
			on = days.toString();
		}
		if (on != null) {
			text = resources.getString(R.string.pay_rec_on, text, on);
		}
		return withEnd ? withEnd(resources, settings, text) : text;
	}

	private static String withEnd(Resources resources, RecurrenceSettings settings, String text) {
		if (settings.count > 0) {
			return resources.getQuantityString(R.plurals.pay_rec_count, settings.count, text, settings.count);
		}
		if (settings.until != null) {
			Calendar until = fromUntilDate(settings.until);
			if (until != null) {
				return resources.getString(R.string.pay_rec_until, text,
						DateFormat.getDateInstance(DateFormat.MEDIUM).format(until.getTime()));
			}
		}
		return text;
	}
}
