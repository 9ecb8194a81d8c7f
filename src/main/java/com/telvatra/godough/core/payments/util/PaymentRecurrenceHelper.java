/*
 * Fills a RecurrenceSettings object from a payment's recurring info and its first payment date. It
 * picks the frequency code, sets weekday or month-day rules for that code, then sets the interval
 * and how the series ends.
 */
package com.telvatra.godough.core.payments.util;

import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceSettings;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceTypes;

import java.util.Calendar;

public class PaymentRecurrenceHelper {
	/**
	 * Changes details in place, and fields the chosen frequency case does not touch keep their
	 * earlier values. The month-day cases read entry 0 of getDayInfoForMonthlyFrequencies, so that
	 * list must not be empty.
	 */
	public static void applyRecurrence(Calendar firstPaymentDate, PaymentRecurringInfo recurringInfo, RecurrenceSettings details) {
		details.frequency = RecurrenceTypes.toFrequency(recurringInfo.getRecurringFrequency());
		switch (details.frequency) {
			case 0:
			case 1:
			case 2:
				details.byDayCount = 1;
				details.byDay = new int[details.byDayCount];
				details.byDay[0] = RecurrenceTypes.toDayOfWeek(recurringInfo.getPaymentDayOfWeek());
				break;
			case 3:
				// Both month days are filled here. The second falls back to -1 when there is only
				// one day entry or when the second entry asks for the last business day.
				details.byMonthDayCount = 2;
				details.byMonthDay = new int[details.byMonthDayCount];
				//1st Date
				if (recurringInfo.getDayInfoForMonthlyFrequencies().get(0).isMakePaymentOnLastBusinessDayOfMonth()) {
					//Set the first date to the given day of the month
					details.byMonthDay[0] = firstPaymentDate.get(Calendar.DAY_OF_MONTH);

				} else {
					// Otherwise the stored day is used, so a day entry of 15 gives byMonthDay[0] =
					// 15.
					details.byMonthDay[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();

				}

				//Second date
				if (recurringInfo.getDayInfoForMonthlyFrequencies().size() >= 2 &&
						!recurringInfo.getDayInfoForMonthlyFrequencies().get(1).isMakePaymentOnLastBusinessDayOfMonth()) {
					details.byMonthDay[1] = recurringInfo.getDayInfoForMonthlyFrequencies().get(1).getPaymentDayOfMonth();
				} else {
					details.byMonthDay[1] = -1;//Last business day of the month
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				details.byDayCount = 0;
				details.byMonthDayCount = 1;
				details.byMonthDay = new int[details.byMonthDayCount];
				if (recurringInfo.getDayInfoForMonthlyFrequencies().get(0).isMakePaymentOnLastBusinessDayOfMonth()) {
					details.byMonthDay[0] = -1;
				} else {
					details.byMonthDay[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();
				}
				break;
			case 8:
				details.byMonthCount = 1;
				details.byMonth = new int[1];
				// Calendar.MONTH counts from zero, so a first payment in January (0) is stored as
				// 1.
				details.byMonth[0] = firstPaymentDate.get(Calendar.MONTH) + 1;//Use same month for recurring payments
				details.byDayCount = 0;
				details.byMonthDayCount = 1;
				details.byMonthDay = new int[1];
				if (recurringInfo.getDayInfoForMonthlyFrequencies().get(0).isMakePaymentOnLastBusinessDayOfMonth()) {
					details.byMonthDay[0] = -1;
				} else {
					details.byMonthDay[0] = recurringInfo.getDayInfoForMonthlyFrequencies().get(0).getPaymentDayOfMonth();
				}
				break;
		}

		//Set interval
		details.interval = RecurrenceTypes.FREQUENCY_INTERVALS.get(details.frequency);

		//Set EndType
		if (recurringInfo.getIsSeriesInfinite()) {
			//infinite
			details.count = 0;
			// Count 0 with no until date leaves the series open-ended; the infinite flag wins even
			// if a number of payments is also set.
			details.until = null;
		} else if (recurringInfo.getNumberOfPayments() != null &&
				recurringInfo.getNumberOfPayments() > 0) {
			//Occurrences
			details.count = recurringInfo.getNumberOfPayments();
			// A positive count such as 12 ends the series after 12 payments; a null or zero count
			// falls through to the expiration date.
			details.until = null;
		} else {
			//Until date
			details.until = RecurrenceTypes.toUntilDate(recurringInfo.getSeriesExpirationDate());
			// Count is zeroed so that only the until date limits the series.
			details.count = 0;
		}
		// weekStart gets the same fixed value on every call, whatever the frequency.
		details.weekStart = 131072;
	}
}
