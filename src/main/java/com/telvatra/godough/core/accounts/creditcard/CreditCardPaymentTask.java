/*
 * Runs a credit card payment submission as a background task, sending the stored payment through
 * CreditCardService and using the payment object the service returns as the task result.
 */
package com.telvatra.godough.core.accounts.creditcard;

import com.telvatra.godough.core.accounts.creditcard.model.CreditCardPayment;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class CreditCardPaymentTask extends PrecomputedTask<CreditCardPayment> {

    public CreditCardPaymentTask(final CreditCardPayment payment, final TaskCallback<CreditCardPayment> callback) {
        super(payment, callback);
    }

    /**
     * The varargs params are ignored; the payment comes only from the constructor.
     */
    @Override
    protected CreditCardPayment runInBackground(final Void... params) {
        // result is the payment passed to the constructor.
        return new CreditCardService().submitPayment(result);
    }
}
