/*
 * Loads the payee list and, when asked, the payment settings, and returns both in one Payees
 * object. Email payees are dropped only when settings are present and report the email payment
 * feature as off.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.Payees;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.WarningException;

import java.util.ArrayList;

public class PaymentPayeesLoader extends AbstractGoDoughLoader<Payees> {

    /**
     * False with the one-argument constructor, so that path does no settings fetch and no email
     * filtering.
     */
    private boolean getSettings;
    private PaymentsSettings paymentsSettings;

    /**
     * Constructor for getting just payees
     *
     * @param context context
     */
    public PaymentPayeesLoader(Context context) {
        super(context);
    }

    /**
     * Constructor for getting payees and settings.
     *
     * @param context context
     * @param getSettings whether the payment settings are loaded too
     * @param paymentsSettings
     */
    public PaymentPayeesLoader(Context context, boolean getSettings, PaymentsSettings paymentsSettings) {
        super(context);
        this.getSettings = getSettings;
        this.paymentsSettings = paymentsSettings;
    }

    @Override
    protected Payees onBackgroundLoad() throws WarningException {
        BillPayService service = new BillPayService();
        Payees returnedPayees = new Payees();
        // When getSettings is true, the fetched settings replace any that were passed in.
        // Otherwise, passed settings are used only for filtering and are not put on the result.
        if (getSettings) {
            // The service is given the user type as the lower-cased enum name.
            service.setUserType(GoDoughApp.getUserSettings().getUserType().name().toLowerCase());
            paymentsSettings = service.getPaymentSettings();
            returnedPayees.setPaymentsSettings(paymentsSettings);
        }

        //filter if necessary
        boolean filterEmail = false;
        if (paymentsSettings != null) {
            filterEmail = !paymentsSettings.isEmailPaymentFeatureEnabled();
        }
        ArrayList<BillPayPayees> payees = new ArrayList<BillPayPayees>(service.getPayees());
        if (filterEmail) {
            ArrayList<BillPayPayees> nonEmailPayees = new ArrayList<BillPayPayees>();
            for (BillPayPayees p : payees) {
                // Matching is case-insensitive. With email turned off, payees of types check,
                // EMAIL and Email reduce to just the check payee.
                if (!p.getBillPayType().equalsIgnoreCase("email")) {
                    nonEmailPayees.add(p);
                }
            }
            payees = nonEmailPayees;
        }
        returnedPayees.setPayees(payees);

        return returnedPayees;
    }
}
