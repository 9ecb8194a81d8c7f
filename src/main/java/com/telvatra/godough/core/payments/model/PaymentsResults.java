/*
 * Pairs the payment settings with a list of payments typed as AbstractPayment, so scheduled and
 * historical entries can share one list. Both fields are package-private and are filled through
 * plain setters.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * PaymentsResults
 * 
 */
public class PaymentsResults implements GoDoughType{

	PaymentsSettings paymentsSettings;

	List<AbstractPayment> payments;

	/**
	 * @return the payments
	 */
	public List<AbstractPayment> getPayments() {
		return payments;
	}

	public void setPaymentsSettings(PaymentsSettings paymentsSettings) {
		this.paymentsSettings = paymentsSettings;
	}

	/**
	 * @param payments the payments to set
	 */
	public void setPayments(List<AbstractPayment> payments) {
		this.payments = payments;
	}

	public PaymentsSettings getPaymentsSettings() {
		return paymentsSettings;
	}
}
