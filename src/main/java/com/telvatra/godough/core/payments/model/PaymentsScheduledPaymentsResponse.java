/*
 * Holds scheduled payments in a list that starts empty rather than null, and the getter hands out
 * that same list object.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * PaymentsScheduledPaymentsResponse
 * 
 */
@SuppressWarnings("unused")
public class PaymentsScheduledPaymentsResponse implements GoDoughType {

	private List<PaymentsScheduledPayment> scheduledPayments = new ArrayList<PaymentsScheduledPayment>();

	public List<PaymentsScheduledPayment> getScheduledPayments() {
		return this.scheduledPayments;
	}

}
