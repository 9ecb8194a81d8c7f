/*
 * Hosts the payment detail fragment declared in its layout. It sets the toolbar up arrow and the
 * title, and leaves menu handling to the base class and the fragment.
 */
package com.telvatra.godough.core.payments.payments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.PaymentsResources;

public class PaymentDetailFragmentActivity extends AbstractActivity {

    /**
     * Loader id constants. The detail fragment uses the literal 0 for its own payment loader.
     */
    public static final int LOADER_ID_PAYMENT = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    @Override
    protected Fragment getTargetFragment() {
        // Looks up the fragment by its container id in payments_details_activity.
        return getSupportFragmentManager().findFragmentById(PaymentsResources.Views.bill_pay_detail_payments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(PaymentsResources.Layouts.payments_details_activity);
        getSupportActionBar().setTitle(PaymentsResources.Ids.payment_details_title);
    }

}
