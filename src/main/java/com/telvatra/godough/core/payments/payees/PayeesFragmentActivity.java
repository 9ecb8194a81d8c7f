/*
 * Hosts the payees fragment from its layout and titles itself with FavoritesStore's group name.
 * getTargetFragment returns the fragment laid out under the bill_pay_payees id.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.payees.favorites.FavoritesStore;

public class PayeesFragmentActivity extends AbstractActivity {

    @Override
	protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(PaymentsResources.ViewIds.bill_pay_payees);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PaymentsResources.Layouts.payments_payees_activity);
        setTitle(FavoritesStore.getGroupName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu or calling the superclass version.
        return true;
    }
}
