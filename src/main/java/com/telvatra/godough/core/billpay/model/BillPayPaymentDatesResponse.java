package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * Wrapper for a list of bill pay payment dates.
 */
@TypeAnnotation
public class BillPayPaymentDatesResponse implements GoDoughType {

    private List<BillPayPaymentDate> billPayPaymentDates;

	/**
	 * No setter or constructor fills the list; it is null until set externally.
	 */
	public List<BillPayPaymentDate> getBillPayPaymentDates() {
		return billPayPaymentDates;
	}
}
