/*
 * Base for a payment in a list, holding id, payee details, pay-from account, dates, an amount as a
 * long, status and a recurrence flag. Its ordering puts pending payments before past ones and
 * sorts each group by date, latest first. isPast decides the group from the subclass's
 * getTimeframe and today's date. The copy constructor lets a subclass wrap an existing payment,
 * and the formatted getters pass the date and amount to AmountColors.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@TypeAnnotation
public abstract class AbstractPayment implements GoDoughType, Comparable {

	private String paymentId;

	private PaymentPayeeDetails payeeDetails;

	private PayFromAccountInfo payFromAccountInfo;

	private String payeeId;

	private GoDoughProcessDate paymentDates;

	private long paymentAmount;

	private String paymentStatus;

	private String paymentMethod;

	private Boolean isPaymentRecurring;

	/**
	 * Within one group it compares the argument's date to this one, which reverses the order so
	 * later dates come first. Across groups a past payment returns 1 and sorts after a pending
	 * one. Both payments need paymentDates set.
	 */
	public int compareByTimeframe(AbstractPayment payment) {
		if (payment.isPast() == isPast())
			return payment.getPaymentDates().getDate().compareTo(getPaymentDates().getDate());
		else if (isPast()) 
			return 1;
		else
			return -1;
	}

	/**
	 * Casts to AbstractPayment, so comparing against any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object obj) {
		return compareByTimeframe((AbstractPayment) obj);
	}

	public AbstractPayment() {
		super();
	}

	/**
	 * Copies references, so payee details, account info and dates are shared with the source
	 * object.
	 */
	public AbstractPayment(AbstractPayment abstractPayment) {
		super();
		this.paymentId = abstractPayment.paymentId;
		this.payeeDetails = abstractPayment.payeeDetails;
		this.payFromAccountInfo = abstractPayment.payFromAccountInfo;
		this.payeeId = abstractPayment.payeeId;
		this.paymentDates = abstractPayment.paymentDates;
		this.paymentAmount = abstractPayment.paymentAmount;
		this.paymentStatus = abstractPayment.paymentStatus;
		this.paymentMethod = abstractPayment.paymentMethod;
		this.isPaymentRecurring = abstractPayment.isPaymentRecurring;
	}

	/**
	 * @return the paymentId
	 */
	public String getPaymentId() {
		return this.paymentId;
	}

	/**
	 * @return the payeeDetails
	 */
	public PaymentPayeeDetails getPayeeDetails() {
		return this.payeeDetails;
	}

	/**
	 * @return the paymentDates
	 */
	public GoDoughProcessDate getPaymentDates() {
		return this.paymentDates;
	}

	public String getFormattedDate() {
		return AmountColors.formatListDate(paymentDates.getDate());
	}

	/**
	 * @return the paymentAmount
	 */
	public long getPaymentAmount() {
		return this.paymentAmount;
	}

	public String getFormattedAmount() {
		return AmountColors.formatAmount(paymentAmount);
	}

	/**
	 * @return the paymentStatus
	 */
	public String getPaymentStatus() {
		return this.paymentStatus;
	}

	/**
	 * @return the isPaymentRecurring
	 */
	public Boolean getPaymentRecurring() {
		return this.isPaymentRecurring;
	}

	public abstract String getTimeframe();

	/**
	 * Truncates now to the start of today, so a payment dated today is not before today and counts
	 * as pending unless its timeframe is "historical".
	 */
	public boolean isPast() {
		Calendar today = DateFormatter.truncateToDay(Calendar.getInstance());
		return (getTimeframe().equals("historical") || (getPaymentDates().getDate().before(today)));
	}
}	// end AbstractPayment
