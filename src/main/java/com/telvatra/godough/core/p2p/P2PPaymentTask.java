/*
 * Submits a payment through a new P2PService in the background: runInBackground sends the
 * inherited result value set by the constructor and returns the payment the service sends back.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class P2PPaymentTask extends PrecomputedTask<P2PPayment> {

    public P2PPaymentTask(P2PPayment payment, TaskCallback<P2PPayment> callback) {
        super(payment, callback);
    }

    @Override
    protected P2PPayment runInBackground(Void... params) {
        P2PService service = new P2PService();
        return service.submitPayment(result);
    }
}
