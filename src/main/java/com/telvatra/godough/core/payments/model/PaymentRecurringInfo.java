package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * PaymentRecurringInfo
 * 
 */
@SuppressWarnings("unused")
public class PaymentRecurringInfo implements GoDoughType{

	/** Schedule of recurring payment */
	private String recurringFrequency;
	private String paymentDayOfWeek;

	/**To make monthly Payments*/
	private List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies;

	/**Whether the series never terminates*/
	private Boolean isSeriesInfinite;

	/**If a terminating series*/
	private Integer numberOfPayments;

	/**If a terminating series*/
	private Calendar seriesExpirationDate;

	/**
	 * Nested class: DayInfoForMonthlyFrequency - Information needed to build a monthly payment. Building a monthly payment
	 * requires either selecting a day of the month or selecting the last business day of the month.
	 */
	public class DayInfoForMonthlyFrequency implements GoDoughType {

		/**
		 * When this flag is true, paymentDayOfMonth stays null.
		 */
		private boolean MakePaymentOnLastBusinessDayOfMonth;

		private Integer paymentDayOfMonth;

		public void setMakePaymentOnLastBusinessDayOfMonth(boolean MakePaymentOnLastBusinessDayOfMonth) {
			this.MakePaymentOnLastBusinessDayOfMonth = MakePaymentOnLastBusinessDayOfMonth;
		}

		public void setPaymentDayOfMonth(Integer paymentDayOfMonth) {
			this.paymentDayOfMonth = paymentDayOfMonth;
		}

		public Integer getPaymentDayOfMonth() {
			return paymentDayOfMonth;
		}

		public boolean isMakePaymentOnLastBusinessDayOfMonth() {
			return MakePaymentOnLastBusinessDayOfMonth;
		}
	}

	public void setIsSeriesInfinite(Boolean isSeriesInfinite) {
		this.isSeriesInfinite = isSeriesInfinite;
	}

	public void setNumberOfPayments(Integer numberOfPayments) {
		this.numberOfPayments = numberOfPayments;
	}

	public void setRecurringFrequency(String recurringFrequency) {
		this.recurringFrequency = recurringFrequency;
	}

	public void setSeriesExpirationDate(Calendar seriesExpirationDate) {
		this.seriesExpirationDate = seriesExpirationDate;
	}

	public void setDayInfoForMonthlyFrequencies(List<DayInfoForMonthlyFrequency> dayInfoForMonthlyFrequencies) {
		this.dayInfoForMonthlyFrequencies = dayInfoForMonthlyFrequencies;
	}

	/**
	 * Builds the monthly day info from the first two values of the array. A value of -1 means the payment is made on
	 * the last business day of the month; any other value is the day of the month.
	 * 
	 * @param monthlyDays
	 */
	public void setMonthlyDays(int[] monthlyDays)
	{
		// Only indexes 0 and 1 are read, so the array must hold at least two values or an
		// ArrayIndexOutOfBoundsException is thrown; extra values are ignored. Example: {15, -1}
		// gives two entries, day 15 and the last business day.
		List<DayInfoForMonthlyFrequency> list = new ArrayList<DayInfoForMonthlyFrequency>();

		for (int idx = 0; idx < 2; idx++) {
			DayInfoForMonthlyFrequency dayInfoForMonthlyFrequency = new DayInfoForMonthlyFrequency();
			// A -1 entry leaves paymentDayOfMonth null and sets only the last-business-day flag.
			if (monthlyDays[idx] == -1) {
				dayInfoForMonthlyFrequency.setMakePaymentOnLastBusinessDayOfMonth(true);
			} else {
				dayInfoForMonthlyFrequency.setPaymentDayOfMonth(monthlyDays[idx]);
				dayInfoForMonthlyFrequency.setMakePaymentOnLastBusinessDayOfMonth(false);
			}
			list.add(dayInfoForMonthlyFrequency);
		}


		// Replaces any list set earlier, including one from setDayOfMonth.
		this.setDayInfoForMonthlyFrequencies(list);
	}

	public String getRecurringFrequency() {
		return this.recurringFrequency;
	}

	public Integer getNumberOfPayments()
	{
		return this.numberOfPayments;
	}

	/**
	 * Builds a one-entry list that replaces any earlier list. As in setMonthlyDays, -1 means the
	 * last business day of the month.
	 */
	public void setDayOfMonth(Integer dayOfMonth)
	{
		DayInfoForMonthlyFrequency dayInfo = new DayInfoForMonthlyFrequency();
		// Comparing the Integer with -1 unboxes it, so a null dayOfMonth throws
		// NullPointerException.
		boolean isLastDayOfMonth = dayOfMonth == -1;
		if (!isLastDayOfMonth) dayInfo.setPaymentDayOfMonth(dayOfMonth);
		dayInfo.setMakePaymentOnLastBusinessDayOfMonth(isLastDayOfMonth);
		ArrayList<DayInfoForMonthlyFrequency> dayInfoList = new ArrayList<DayInfoForMonthlyFrequency>();
		dayInfoList.add(dayInfo);
		this.setDayInfoForMonthlyFrequencies(dayInfoList);
	}

	public void setPaymentDayOfWeek(String paymentDayOfWeek) {
		this.paymentDayOfWeek = paymentDayOfWeek;
	}

	public String getPaymentDayOfWeek() {
		return paymentDayOfWeek;
	}

	public List<DayInfoForMonthlyFrequency> getDayInfoForMonthlyFrequencies() {
		return dayInfoForMonthlyFrequencies;
	}

	public Calendar getSeriesExpirationDate() {
		return seriesExpirationDate;
	}

	public Boolean getIsSeriesInfinite() {
		return isSeriesInfinite;
	}

}
