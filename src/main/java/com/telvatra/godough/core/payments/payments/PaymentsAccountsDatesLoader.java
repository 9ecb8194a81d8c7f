/*
 * Collects what a payment form needs for one payee in a background loader: the bill-pay accounts,
 * the payment dates for the payee and, when the payee type is known, the payee's default pay-from
 * account id. All three go into one PaymentsAccountsDates, which is returned.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class PaymentsAccountsDatesLoader extends AbstractGoDoughLoader<PaymentsAccountsDates> {

    private String payeeId;
    private String payeeType;

    public PaymentsAccountsDatesLoader(Context context, String payeeId, String payeeType) {
        super(context);

        this.payeeId = payeeId;
        this.payeeType = payeeType;
    }

    @Override
    protected PaymentsAccountsDates onBackgroundLoad() {
        PaymentsAccountsDates accountsDatesCombo = new PaymentsAccountsDates();

        BillPayService service = new BillPayService();
        // With a null type, the payee lookup is skipped and the pay-from id stays unset. Accounts
        // and dates are still fetched.
        if(payeeType != null){
            AbstractPayee payee = service.getPayee(payeeId, payeeType);
            // Both the pay-from info and its account are checked, so a payee without a default
            // account leaves the id unset.
            if (payee.getPayFromAccountInfo()!=null && payee.getPayFromAccountInfo().getAccount()!=null) {
                accountsDatesCombo.setPayFromAccountId(payee.getPayFromAccountInfo().getAccount().getId());
            }
        }

        accountsDatesCombo.setBillPayAccounts(service.getBillPayAccounts());
        // The dates are fetched by payee id alone, whatever the payee type.
        accountsDatesCombo.setPaymentPaymentDates(service.getPaymentDates(payeeId));
        return accountsDatesCombo;
    }

}
