/*
 * Wraps a single PaymentFuture as the payment to add, exposed through a getter and a setter, and
 * it stays null until setScheduledPayment is called.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * PaymentsAddPayment
 * 
 */
@SuppressWarnings("unused")
public class PaymentsAddPayment implements GoDoughType{

	private PaymentFuture ScheduledPayment;

	/**
	 * @return the ScheduledPayment
	 */
	public PaymentFuture getScheduledPayment() {
		return this.ScheduledPayment;
	}

	/**
	 * @param ScheduledPayment the ScheduledPayment to set
	 */
	public void setScheduledPayment(PaymentFuture ScheduledPayment) {
		this.ScheduledPayment = ScheduledPayment;
	}

}
