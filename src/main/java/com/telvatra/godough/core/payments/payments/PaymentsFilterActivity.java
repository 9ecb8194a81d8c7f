/*
 * Shows the payments filter fragment without up or home navigation on the action bar. Its done
 * item reads the fragment's historical and scheduled filter values, returns them as result extras
 * with RESULT_OK, and finishes. Every other menu item returns false after the base class has seen
 * it.
 */
package com.telvatra.godough.core.payments.payments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.payments.PaymentsResources;

public class PaymentsFilterActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(PaymentsResources.Views.payment_filter_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PaymentsResources.Layouts.payments_filter_activity);
        setTitle(getString(PaymentsResources.Ids.filter_title));
        // With up and home navigation off, the done item is the exit that returns the filter
        // values.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(PaymentsResources.Menus.payees_filter_done, menu);
        // Returning true makes the inflated done menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == PaymentsResources.Views.menu_filter_done) {
            PaymentsFilterFragment fragment = (PaymentsFilterFragment) getTargetFragment();

            Intent results = new Intent();
            // The result carries both values under these two fixed keys.
            results.putExtra("payments_historical_filter", fragment.getHistoricalFilterValue());
            results.putExtra("payments_scheduled_filter", fragment.getScheduledFilterValue());

            setResult(RESULT_OK, results);
            finish();

            return true;
        }

        // Items other than done are not consumed here.
        return false;
    }
}
