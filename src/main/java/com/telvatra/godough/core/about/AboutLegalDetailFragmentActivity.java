/*
 * Hosts the legal detail fragment declared in its layout, with a back arrow on the toolbar.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;

public class AboutLegalDetailFragmentActivity extends AbstractActivity {

    /**
     * Loader id that LicensesFragment uses both to start and to destroy its policy loader.
     */
    public static final int LOADER_POLICIES = 0;
    /**
     * Same key the detail fragment reads its item from.
     */
    public static final String POLICY_EXTRA = AboutLegalDetailFragment.POLICY_EXTRA;

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.policyDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowArrowOnToolbar(true);

        setContentView(R.layout.about_policy_detail_fragment_activity);
    }
}
