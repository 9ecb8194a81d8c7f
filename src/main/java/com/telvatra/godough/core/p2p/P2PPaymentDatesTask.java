/*
 * Task that fetches payment dates for one payee through P2PService in the background.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class P2PPaymentDatesTask extends PrecomputedTask<List<P2PPaymentDate>> {

    P2PPayee payee;

    public P2PPaymentDatesTask(P2PPayee payee, TaskCallback<List<P2PPaymentDate>> callback) {
        // An empty list is handed to the base class as the starting value; runInBackground calls
        // payee.getId(), so payee must not be null.
        super(new ArrayList<P2PPaymentDate>(), callback);
        this.payee = payee;
    }

    @Override
    protected List<P2PPaymentDate> runInBackground(Void... params) {
        P2PService service = new P2PService();
        return service.getPaymentDates(payee.getId());
    }
}
