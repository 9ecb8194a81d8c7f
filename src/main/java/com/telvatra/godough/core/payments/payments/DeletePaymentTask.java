/*
 * Deletes one scheduled payment by calling deleteScheduledPayment on a freshly created
 * BillPayService with the payment key and account key stored by the constructor, and returns the
 * resulting PaymentsStatus. The callback goes to PrecomputedTask together with null.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class DeletePaymentTask extends PrecomputedTask<PaymentsStatus>
{
    private final String paymentKey;
    private final String accountKey;

    public DeletePaymentTask(TaskCallback<PaymentsStatus> callback, String paymentKey, String accountKey)
    {
        super(null, callback);
        this.paymentKey = paymentKey;
        this.accountKey = accountKey;
    }

    @Override
    protected PaymentsStatus runInBackground(Void... voids)
    {
        return new BillPayService().deleteScheduledPayment(paymentKey, accountKey);
    }
}
