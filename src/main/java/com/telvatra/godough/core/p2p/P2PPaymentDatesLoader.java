/*
 * Loader that fetches the available payment dates for one payee id from P2PService.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class P2PPaymentDatesLoader extends AbstractGoDoughLoader<List<P2PPaymentDate>> {

    /**
     * Read at load time, so a setPayeeId call takes effect on the next background load; the id is
     * passed to the service as is, null included.
     */
    private String payeeId;

    public P2PPaymentDatesLoader(String payeeId, Context context) {
        super(context);
        this.payeeId = payeeId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    @Override
    protected List<P2PPaymentDate> onBackgroundLoad() {

        P2PService service = new P2PService();
        return service.getPaymentDates(payeeId);

    }
    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

}
