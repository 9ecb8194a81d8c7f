/*
 * Loads one payment's details off the main thread through BillPayService, using the id and type
 * given at construction. PaymentDetailFragment creates it for loader 0 and receives the result in
 * its load callbacks.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentDetailLoader extends AbstractGoDoughLoader<PaymentDetail> {

    private String paymentId;
    private String paymentType;

    public PaymentDetailLoader(Context context, String paymentId, String paymentType) {
        super(context);

        this.paymentId = paymentId;
        this.paymentType = paymentType;
    }

    @Override
    protected PaymentDetail onBackgroundLoad() {

        // A new service is created on each load, and its result is returned directly as the
        // loader's data.
        BillPayService service = new BillPayService();
        return service.getPaymentDetail(paymentId, paymentType);
    }

}
