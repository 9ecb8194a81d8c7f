/*
 * Hosts LocationDetailFragment along with a toolbar menu that toggles between the map and Street
 * View. showingMap decides which of the two menu items is visible. A tap flips it, forwards the
 * item to the fragment so it swaps sections, and rebuilds the menu. The flag is saved under
 * MAP_OR_STREET, separately from the fragment's own expanded flag.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.format.DialogBuilder;

public class LocationDetailFragmentActivity extends AbstractNoUserMenuActivity implements DialogBuilder.DialogButtonListener {
    private static final String VIEW_SETTING = "MAP_OR_STREET";
    private static final long serialVersionUID = 1L;
    private LocationDetailFragment locationDetailFragment;

    /**
     * True while the map section is shown; it starts true because the fragment opens on the map.
     */
    private boolean showingMap = true;

    /**
     * No dialog button needs any action on this screen.
     */
    @Override
    public void onDialogButtonClicked(DialogBuilder.DialogButton dialogButton) {

    }

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(AppResources.ViewIds.location_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.location_detail_activity);
        setTitle(getString(AppResources.StringIds.title_location_detail));
        locationDetailFragment = (LocationDetailFragment) getSupportFragmentManager().findFragmentById(AppResources.ViewIds.location_detail);
        if (savedInstanceState != null) {
            showingMap = savedInstanceState.getBoolean(VIEW_SETTING, true);
            // set map/streetview button state
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.MenuIds.location_detail, menu);

        // Only the item for the view not currently shown is visible, so it acts as a toggle.
        menu.findItem(AppResources.ViewIds.menu_map).setVisible(!showingMap);
        menu.findItem(AppResources.ViewIds.menu_street).setVisible(showingMap);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem){
        if (menuItem.getItemId() ==AppResources.ViewIds.menu_street || menuItem.getItemId() == AppResources.ViewIds.menu_map){
            // Flips the flag before forwarding, so the menu rebuilt by
            // supportInvalidateOptionsMenu shows the opposite item.
            showingMap = !showingMap;
            locationDetailFragment.onOptionsItemSelected(menuItem);
            supportInvalidateOptionsMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(AppResources.ViewIds.menu_map).setVisible(!showingMap);
        menu.findItem(AppResources.ViewIds.menu_street).setVisible(showingMap);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(VIEW_SETTING, showingMap);
    }
}
