/*
 * Loads, off the main thread, the payment settings plus the scheduled and historical payments from
 * BillPayService, using the current user type in lowercase. It merges both payment lists into one
 * sorted list and returns it together with the settings in a PaymentsResults.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PaymentsResults;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.WarningException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentsLoader extends AbstractGoDoughLoader<PaymentsResults> {

    public PaymentsLoader(Context context) {
        super(context);
    }

    @Override
    protected PaymentsResults onBackgroundLoad() throws WarningException {
        BillPayService billPayService = new BillPayService();
        String custId = GoDoughApp.getUserSettings().getUserType().name().toLowerCase();
        billPayService.setUserType(custId);

        PaymentsSettings paymentsSettings = billPayService.getPaymentSettings();
        List payments = new ArrayList<>();
        payments.addAll(billPayService.getScheduledPayments());
        payments.addAll(billPayService.getHistoricalPayments());

        // Sorting uses the payments' natural ordering, and PaymentsFragment.addHeaders places its
        // headers according to the resulting order.
        Collections.sort(payments);
        PaymentsResults results = new PaymentsResults();
        results.setPayments(payments);
        results.setPaymentsSettings(paymentsSettings);

        return results;
    }
}
