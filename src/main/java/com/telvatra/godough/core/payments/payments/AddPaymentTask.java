/*
 * Submits one new payment by calling addPayment on a freshly created BillPayService inside
 * runInBackground and returns the PaymentsStatus it reports. The constructor passes the callback
 * on to PrecomputedTask with null as the first argument and keeps the payment for that call.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class AddPaymentTask extends PrecomputedTask<PaymentsStatus>
{
    private final PaymentsAddPayment payment;

    public AddPaymentTask(PaymentsAddPayment payment, TaskCallback<PaymentsStatus> callback)
    {
        super(null, callback);
        this.payment = payment;
    }

    @Override
    protected PaymentsStatus runInBackground(Void... voids)
    {
        return new BillPayService().addPayment(payment);
    }
}
