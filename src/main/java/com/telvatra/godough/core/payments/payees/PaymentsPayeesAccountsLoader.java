/*
 * Returns the bill-pay accounts from a new BillPayService on each background load, with no
 * arguments or filtering.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class PaymentsPayeesAccountsLoader extends AbstractGoDoughLoader<List<GoDoughAccount>> {

    public PaymentsPayeesAccountsLoader(Context context) {
        super(context);
    }

    @Override
    protected List<GoDoughAccount> onBackgroundLoad() {
        return new BillPayService().getBillPayAccounts();
    }
}
