/*
 * Hosts the landing-page selection screen: it sets the layout, shows the toolbar arrow and sets
 * the title. getTargetFragment returns whatever fragment that layout places at R.id.dummy.
 */
package com.telvatra.godough.core.prefmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.R;

public class LandingPageFragmentActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        this.setContentView(R.layout.landing_page_fragment_activity);
        this.setTitle(getString(com.telvatra.godough.core.R.string.prefs_select_landing_page));
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected Fragment getTargetFragment() {
        // Returns null if the layout has no fragment at that id.
        return getSupportFragmentManager().findFragmentById(R.id.dummy);
    }
}
