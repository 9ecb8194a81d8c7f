/*
 * Loads one payee from BillPayService by the id and type given at construction. The pair is fixed
 * for the loader's life, so a different payee needs a new loader.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentPayeeDetailLoader extends AbstractGoDoughLoader<AbstractPayee> {

    private String payeeId;
    private String payeeType;

    public PaymentPayeeDetailLoader(Context context, String payeeId, String payeeType) {
        super(context);
        this.payeeId = payeeId;
        this.payeeType = payeeType;
    }

    @Override
    protected AbstractPayee onBackgroundLoad() {
        BillPayService service = new BillPayService();
        return service.getPayee(payeeId, payeeType);
    }
}
