/*
 * Hosts the contact fragment from its layout behind a toolbar with an up arrow, with the
 * navigation drawer locked.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

public class ContactUsFragmentActivity extends AbstractLoginActivity {

    @Override
    protected Fragment getTargetFragment() {
        // The fragment comes from the activity layout by id, not from a transaction.
        return getSupportFragmentManager().findFragmentById(R.id.contact_us_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        setContentView(R.layout.contact_us_activity);
        setTitle(getString(R.string.forgot_password_contact_support));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Locks the navigation drawer on this screen.
        lockNavDrawer(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Left empty, so this screen does nothing extra when no user menu is available.
     */
    @Override
    protected void onNullUserMenu() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
