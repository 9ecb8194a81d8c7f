/*
 * Sends changes to an existing payment by calling editPayment on a freshly created BillPayService
 * inside runInBackground, and returns the resulting PaymentsStatus. The constructor hands the
 * callback to PrecomputedTask with null and keeps the edit request.
 */
package com.telvatra.godough.core.payments.payments;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class EditPaymentTask extends PrecomputedTask<PaymentsStatus>
{
    private final PaymentsEditPayment payment;

    public EditPaymentTask(TaskCallback<PaymentsStatus> callback, PaymentsEditPayment payment)
    {
        super(null, callback);
        this.payment = payment;
    }

    @Override
    protected PaymentsStatus runInBackground(Void... voids)
    {
        return new BillPayService().editPayment(payment);
    }
}
