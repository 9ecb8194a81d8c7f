/*
 * Hosts the analytics disclosure fragment declared in its layout, which getTargetFragment finds by
 * id. The screen takes its title from a string resource and enables the toolbar back arrow and
 * home button.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class AnalyticsDisclosuresFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.analytics_disclosures);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analytics_disclosures_activity);
        setTitle(GoDoughApp.getInstance().getString(R.string.lbl_analytics_disclosure));
        getSupportActionBar().setHomeButtonEnabled(true);
    }

}
