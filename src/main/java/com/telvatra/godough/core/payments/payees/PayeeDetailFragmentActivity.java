/*
 * Hosts the payee detail screen: it shows the back arrow, inflates the layout that holds the
 * detail fragment, and titles the toolbar. Its constants supply the loader id that
 * PayeeDetailFragment registers on this activity's LoaderManager, and the intent extra keys.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.R;

public class PayeeDetailFragmentActivity extends AbstractActivity {

    //Loader constants
    public static final int LOADER_ID_PAYEE = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    /**
     * These have the same key values as PayeeDetailFragment's PAYEE_ID and PAYEE_TYPE, so either
     * pair reads the same extras.
     */
    public static String PAYEE_ID = "PAYMENT_ID";
    public static String PAYEE_TYPE = "PAYMENT_TYPE";

    @Override
    protected Fragment getTargetFragment() {
        // AbstractActivity's target is the fragment placed in the bill_pay_detail_payees
        // container.
        return getSupportFragmentManager().findFragmentById(R.id.bill_pay_detail_payees);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // set the activity to show the arrow instead of the menu
        setShowArrowOnToolbar(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_payees_details_activity);

        getSupportActionBar().setTitle(R.string.payee_details_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
