package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughPaymentRequest;

/**
 * Use this class as the wrapper for creating a new Payment.
 */
@TypeAnnotation
public class BillPaymentRequest extends GoDoughPaymentRequest {
    
    /**
     * Leaves the wrapped payment unset for the superclass.
     */
    public BillPaymentRequest() {
        super();
    }

    /**
     * Wraps an existing payment; the superclass receives it unchanged.
     */
    public BillPaymentRequest(BillPayment billPayment) {
        super(billPayment);
    }

}
