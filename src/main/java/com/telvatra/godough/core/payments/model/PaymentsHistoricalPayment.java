/*
 * A payment whose getTimeframe returns the constant "historical", which tells it apart from
 * scheduled payments.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * PaymentsHistoricalPayment
 * 
 */
@TypeAnnotation
@SuppressWarnings("unused")
public class PaymentsHistoricalPayment extends AbstractPayment{

	public final static String timeframe = "historical";

	@Override
	public String getTimeframe() {
		return timeframe;
	}
}
