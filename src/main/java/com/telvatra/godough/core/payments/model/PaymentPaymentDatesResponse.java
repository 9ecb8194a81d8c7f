/*
 * Holds a list of payment dates, and the getter returns that stored list itself, or null if it was
 * never set.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class PaymentPaymentDatesResponse implements GoDoughType {

    private List<PaymentPaymentDate> billPayPaymentDates;

    public List<PaymentPaymentDate> getBillPayPaymentDates() {
        return billPayPaymentDates;
    }
}
