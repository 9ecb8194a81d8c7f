/*
 * Adds a payee through a new P2PService in the background: runInBackground submits the inherited
 * result value set by the constructor and returns the payee the service sends back.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class P2PPayeeTask extends PrecomputedTask<P2PPayee> {

    public P2PPayeeTask(P2PPayee result, TaskCallback<P2PPayee> callback) {
        super(result, callback);
    }
    @Override
    protected P2PPayee runInBackground(Void... params) {
        P2PService service = new P2PService();
        return service.addPayee(result);
    }
}
