/*
 * Hosts the deposit information fragment and asks for a fresh enrollment status every time it is
 * created. onCreate registers a receiver for "ACTION_CHECK_RDA", adds the fragment unless one with
 * its tag already exists, and then starts a service with that same action under a loading dialog.
 * The reply reaches processReceiverResponse, which stores an enabled status in the user settings
 * and refreshes the fragment's limits.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.service.registry.ServiceClassNames;

public class RDADepositInformationFragmentActivity extends AbstractActivity {

    /**
     * Either recovered by tag or newly added in onCreate; it is both the target fragment and the
     * receiver of status updates.
     */
    private RDADepositInformationFragment fragment;

    /**
     * The service class is looked up by key, and the action string matches the one the receiver is
     * set up for, so the reply comes back to this activity.
     */
    private void reRetrieveRDAEnrollmentStatus() {
        showLoadingDialog(getString(RdaResourceIds.RdaStringIds.dg_processing));
        Intent intent = new Intent();
        intent.setClassName(GoDoughApp.getAppContext(),
                ServiceClassNames
                        .getClassName(ServiceClassNames.ServiceKey.RDAREGISTRATIONCHECK));
        intent.setAction("ACTION_CHECK_RDA");
        startService(intent);
    }

    @Override
    protected Fragment getTargetFragment() {
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupReceiver(new String[]{"ACTION_CHECK_RDA"}, new RedirectHandler());

        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        setContentView(RdaResourceIds.RdaLayoutIds.rda_registration_activity);
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the framework has already restored the fragment, so a new one is added
        // only when none is found.
        fragment = (RDADepositInformationFragment) manager.findFragmentByTag(RDADepositInformationFragment.TAG);
        if (fragment == null) {
            fragment = new RDADepositInformationFragment();
            manager.beginTransaction()
                    .add(RdaResourceIds.RdaViewIds.layout, fragment,
                            RDADepositInformationFragment.TAG).commit();
        }
        getSupportActionBar().setTitle(RdaResourceIds.RdaStringIds.deposit_information);

        // Runs on every onCreate, including after a configuration change.
        reRetrieveRDAEnrollmentStatus();

    }

    @Override
    public void processReceiverResponse(Intent intent) {
        // Only "EnrolledEnabled" stores the new status and refreshes the limits shown. Other
        // statuses change nothing but the loading dialog.
        RDAVerificationStatusResponse verificationData = (RDAVerificationStatusResponse) intent.getSerializableExtra("RDA_DATA");
        if(verificationData.getStatus().equals("EnrolledEnabled")) {
            GoDoughApp.getUserSettings().setRdaVerificationStatus(verificationData);
            // The settings are updated first because updateInformation reads the velocity from
            // them.
            fragment.updateInformation();
        }
        dismissLoadingDialog();
    }
}
