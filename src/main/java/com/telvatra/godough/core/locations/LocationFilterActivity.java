/*
 * Screen where the user picks a location filter. Tapping Done reads the choice from
 * LocationFilterFragment, returns it under the LOCATION_FILTER extra with RESULT_OK, and finishes.
 * Home/up is disabled on the action bar.
 */
package com.telvatra.godough.core.locations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;

public class LocationFilterActivity extends AbstractNoUserMenuActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(AppResources.ViewIds.location_filter_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.location_filter_activity);
        setTitle(getString(AppResources.StringIds.locations_filter_title));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(AppResources.MenuIds.location_filter_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The base handler runs for every item and its return value is ignored; only the Done item
        // is handled here.
        super.onOptionsItemSelected(menuItem);

        if (menuItem.getItemId() == AppResources.ViewIds.menu_filter_done) {


            // The fragment in the filter layout must be a LocationFilterFragment or this cast
            // throws.
            LocationFilterFragment fragment = (LocationFilterFragment) getTargetFragment();
            Intent returnIntent = new Intent();

            // The value is one of the three filter strings, set by LocationFilterFragment's radio
            // handling.
            returnIntent.putExtra(LocationFilterFragment.LOCATION_FILTER, fragment.getFilterType());
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
            return true;
        } else {
            return false;
        }
    }
}
