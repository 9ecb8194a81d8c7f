/*
 * A payment whose getTimeframe returns the constant "scheduled", the counterpart of "historical"
 * on PaymentsHistoricalPayment.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * PaymentsScheduledPayment
 * 
 */
@TypeAnnotation
@SuppressWarnings("unused")
public class PaymentsScheduledPayment extends AbstractPayment{

	public final static String timeframe = "scheduled";

	@Override
	public String getTimeframe() {
		return timeframe;
	}
}
