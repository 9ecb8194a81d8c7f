/*
 * A status that carries a success flag and a payment id, both read-only here. Its protected
 * constructor passes null to GoDoughStatus.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughStatus;

/**
 * PaymentsStatus
 * 
 */
@SuppressWarnings("unused")
public class PaymentsStatus extends GoDoughStatus {

	private boolean wasSuccessful;
	private String paymentId;

	public boolean isWasSuccessful() {
		return wasSuccessful;
	}

	public String getPaymentId() {
		return paymentId;
	}

	protected PaymentsStatus() {
		super(null);
	}

}
