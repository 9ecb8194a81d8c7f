/*
 * Hosts the terms display screen, titled with the terms title from the user's stored profile. The
 * activity adds no fragment itself; getTargetFragment finds it by the rda_terms id once
 * setContentView has run.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class RDATermsAndConditionsDisplayFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(RdaResourceIds.RdaViewIds.rda_terms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(RdaResourceIds.RdaLayoutIds.rda_terms_and_conditions_display_fragement_activity);
        getSupportActionBar().setTitle(GoDoughApp.getUserSettings().getSettings().getProfile().getTermsTitle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
