/*
 * Hosts the payee filter fragment and returns its choice to the caller. Tapping the done item
 * reads the fragment's filter type, puts it in the result intent under
 * PayeeFilterFragment.PAYEE_FILTER with RESULT_OK, and finishes. PayeesFragment reads that extra
 * in onActivityResult.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.PaymentsResources;

public class PayeesFilterActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(PaymentsResources.ViewIds.payee_filter_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PaymentsResources.Layouts.payees_filter_activity);
        setTitle(getString(PaymentsResources.Ids.filter_title));
		// Up navigation is turned off, so the done item is the only path shown here that sets a
		// result.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(PaymentsResources.Menus.payees_filter_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == PaymentsResources.ViewIds.menu_filter_done) {

            // The cast assumes the fragment laid out under payee_filter_fragment is a
            // PayeeFilterFragment.
            PayeeFilterFragment filter = (PayeeFilterFragment) getTargetFragment();

            Intent resultIntent = new Intent();
            resultIntent.putExtra(PayeeFilterFragment.PAYEE_FILTER, filter.getFilterType());
            setResult(RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return false;
    }
    
}
