/*
 * Hosts the credit card details screen using the credit_card_details_activity layout, with a
 * toolbar back arrow and a fixed title. The arrow flag is set before super.onCreate, so it is
 * already in place while the base class sets itself up.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.R;

public class CreditCardDetailsFragmentActivity extends AbstractActivity {

    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.analytics_disclosures);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_details_activity);
        setTitle(getString(R.string.accounts_credit_card_details));
        // Lets the home button in the action bar be tapped, which pairs with the back arrow turned
        // on above.
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
