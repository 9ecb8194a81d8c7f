/*
 * Holds historical payments in a list that starts empty rather than null. The getter returns that
 * same list object, so changes made by callers affect it.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * PaymentsHistoricalPaymentsResponse
 * 
 */
@SuppressWarnings("unused")
public class PaymentsHistoricalPaymentsResponse implements GoDoughType {

	private List<PaymentsHistoricalPayment> historicalPayments = new ArrayList<PaymentsHistoricalPayment>();

	public List<PaymentsHistoricalPayment> getHistoricalPayments() {
		return this.historicalPayments;
	}

}
