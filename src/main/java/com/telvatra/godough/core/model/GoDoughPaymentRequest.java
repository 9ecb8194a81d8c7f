package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * The body that submits a payment: the payment itself.
 */
@TypeAnnotation
public class GoDoughPaymentRequest implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private GoDoughPayment payment;

	public GoDoughPaymentRequest() {
	}

	public GoDoughPaymentRequest(GoDoughPayment payment) {
		this.payment = payment;
	}
}
