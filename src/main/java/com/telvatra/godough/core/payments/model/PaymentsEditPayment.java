package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * PaymentsEditPayment
 * 
 */
@SuppressWarnings("unused")
public class PaymentsEditPayment implements GoDoughType{

	/**
	 * Both fields start null and are only changed through their setters. Set the payment id
	 * together with the scheduled payment it belongs to.
	 */
	private PaymentFuture ScheduledPayment;

	private String PaymentId;

	/**
	 * @return the paymentId
	 */
	public String getPaymentId() {
		return this.PaymentId;
	}

	/**
	 * @param scheduledPayment the scheduledPayment to set
	 */
	public void setScheduledPayment(PaymentFuture scheduledPayment) {
		this.ScheduledPayment = scheduledPayment;
	}

	/**
	 * @param paymentId the paymentId to set
	 */
	public void setPaymentId(String paymentId) {
		this.PaymentId = paymentId;
	}

	/**
	 * @return the scheduledPayment
	 */
	public PaymentFuture getScheduledPayment() {
		return this.ScheduledPayment;
	}
}
