/*
 * Hosts the licenses fragment declared in its layout, which getTargetFragment finds by id. The
 * screen takes its title from the licenses string resource and shows the toolbar back arrow and
 * home button.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class LicensesFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.licenses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.licenses_activity);
        setTitle(GoDoughApp.getInstance().getString(R.string.licenses));
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
