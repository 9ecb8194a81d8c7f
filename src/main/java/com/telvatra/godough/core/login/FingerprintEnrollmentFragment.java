/*
 * Shows the fingerprint terms in a web view with continue and cancel buttons, and sends the user's
 * choice to the server through FingerprintEnrollmentTask. Continue submits true; cancel and the
 * back key submit false. The response callback either goes to the landing page or hands the
 * returned token to FingerprintAuthHelper and starts a scan. The helper reports back through the
 * FingerprintListener methods, where onContinue stores the TOUCHID flag and fetches user settings
 * before the landing page opens. The task field holds whichever request is running, so onStart can
 * replay a result that arrived while the fragment was away.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintAuthHelper;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintAuthHelper.FingerprintListener;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintEnrollmentTask;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintSettings;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.prefmenu.model.FingerprintDetails;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollment;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

public class FingerprintEnrollmentFragment extends GoDoughFragment implements FingerprintListener {

    private static final long serialVersionUID = 1L;

    public static final String TAG = FingerprintEnrollmentFragment.class.getSimpleName();

    /**
     * Built in onCreate with this fragment as both its owner and its listener; its pause and
     * resume follow the fragment's own lifecycle.
     */
    private FingerprintAuthHelper fingerprintScanHelper;

    private GoDoughWebView disclaimer;

    ActionButton continueBtn;

    private View rootView;

    /**
     * Latest request started by this fragment, kept so onStart can deliver its outcome later;
     * callbacks set it back to null when they finish handling it.
     */
    protected CallbackAsyncTask task;

    /**
     * Switches from the terms view to the scan view by hiding the disclaimer and the button row
     * and showing the scan layout.
     */
    private void updateScreen() {
        rootView.findViewById(R.id.fingerprint_terms).setVisibility(View.GONE);
        rootView.findViewById(R.id.scan_fingerprint_layout).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.buttons)).setVisibility(View.GONE);
    }

    @Override
    public String getMaxTriesMessage() {
        return getString(R.string.max_scan_tries);
    }

    /**
     * The retry action calls this method again, so each retry builds a fresh LandingPageTask and
     * UserSettingsTask; the settings task reports to the landing task, and storing it in task lets
     * onStart replay it.
     */
    public void getUserSettings() {
        AbstractActivity.RetryAction fragmentRetry = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                getUserSettings();
            }
        };

        LandingPageTask task = new LandingPageTask(this, fragmentRetry);
        showLoadingDialog(getString(R.string.dg_processing));
        UserSettingsTask sessionTask = new UserSettingsTask(task);
        sessionTask.execute();
        this.task = sessionTask;
    }


    @Override
    public void onAbortTryAgainDialog() {
        getUserSettings();
    }

    @Override
    public void onContinue(String iv) {
        PreferenceStore store = new PreferenceStore(GoDoughApp.getInstance());
        // Marks the TOUCHID preference as enabled before the settings request that leads to the
        // landing page.
        store.putBoolean(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name(), true);
        getUserSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the helper and the task field across activity recreation,
        // which is what lets onStart replay a finished task.
        setRetainInstance(true);

        fingerprintScanHelper = new FingerprintAuthHelper(this, this);
        PreferenceStore store = new PreferenceStore(GoDoughApp.getInstance());
        // Every creation of this fragment sets hideEnrollmentKey to true and clears any earlier
        // fingerprint setup, whichever button the user later presses.
        store.putBoolean(FingerprintUtils.hideEnrollmentKey, true);
        FingerprintSettings.clearFingerprintSetup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fingerprint_enrollment_fragment, container, false);
        disclaimer = (GoDoughWebView) rootView.findViewById(R.id.fingerprint_terms);
        // Turning off overview mode and the wide viewport makes the disclaimer HTML lay out at the
        // web view's own width.
        disclaimer.getSettings().setLoadWithOverviewMode(false);
        disclaimer.getSettings().setUseWideViewPort(false);

        // The details are null until the activity's loader finishes; in that case the activity
        // calls setData itself when they arrive. The cast requires the host to be
        // FingerprintEnrollmentFragmentActivity.
        if (((FingerprintEnrollmentFragmentActivity) getActivity()).getFingerprintEnrollment() != null) {
            setData(((FingerprintEnrollmentFragmentActivity) getActivity()).getFingerprintEnrollment());
        }

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of the back key submits a decline, so one press sends one
                // request; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    submitFingerprintEnrollment(false);
                }
                return false;
            }
        });

        continueBtn = (ActionButton) rootView.findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFingerprintEnrollment(true);
            }
        });

        ActionButton cancel = (ActionButton) rootView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore store = new PreferenceStore(GoDoughApp.getInstance());
                store.putBoolean(FingerprintUtils.hideEnrollmentKey, true);
                submitFingerprintEnrollment(false);
            }
        });

        // When the helper reports any state other than 0, the scan layout is shown at once instead
        // of the terms.
        if (!fingerprintScanHelper.isInState(0)) {
            updateScreen();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        fingerprintScanHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fingerprintScanHelper.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the stored task finished while the fragment was not started, its saved error or
        // result is passed to its callback now; if it is still running, the loading dialog is
        // shown again.
        if (task != null) {
            if (task.isFinished()) {
                if (task.hasError()) {
                    task.getCallback().onError(task.getError());
                } else {
                    task.getCallback().onResult(task.getResult());
                }
            } else {
                showLoadingDialog(getString(R.string.dg_processing));
            }
        }
    }

    /**
     * Callback for the settings request started by getUserSettings: only a true result with an
     * attached activity moves to the landing page and clears task; a false result leaves task set.
     */
    private class LandingPageTask extends FragmentTask<Boolean> {

        LandingPageTask(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);

        }

        @Override
        public void onResult(Boolean result) {
            AbstractActivity activity = (AbstractActivity) FingerprintEnrollmentFragment.this.getActivity();
            if (result && activity != null) {
                activity.gotoLandingPage();
                FingerprintEnrollmentFragment.this.task = null;
            }
        }

        @Override
        public void onProgress(Integer progress) {
        }
    }

    private class EnrollmentResponseTask extends ResponseCallback<FingerprintEnrollmentResponse> {

        EnrollmentResponseTask(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);

        }

        @Override
        public void onResult(FingerprintEnrollmentResponse result) {
            FingerprintEnrollmentFragment.this.dismissLoadingDialog();

            AbstractActivity activity = (AbstractActivity) FingerprintEnrollmentFragment.this.getActivity();
            if (activity != null) {
                // A response that does not ask for setup goes straight to the landing page;
                // otherwise a successful one passes its token to the helper for encryption and
                // starts a scan, and an unsuccessful one does neither. task is cleared only when
                // an activity is attached.
                if (!result.isSetupFingerprint()) {
                    activity.gotoLandingPage();
                } else if (result.isSuccess()) {
                    fingerprintScanHelper.setDataToEncrypt(result.getToken());
                    fingerprintScanHelper.startAuthentication();
                }
                FingerprintEnrollmentFragment.this.task = null;
            }
        }


        @Override
        public void onProgress(Integer progress) {
        }

        /**
         * Clears task first, shows the error only when the parent handler did not take it, and
         * always reports the error as handled.
         */
        @Override
        public boolean onError(GoDoughException error) {
            FingerprintEnrollmentFragment.this.task = null;
            if (!super.onError(error)) {
                showError(error);
            }
            FingerprintEnrollmentFragment.this.dismissLoadingDialog();
            return true;
        }
    }

    /**
     * Renders the disclaimer string as UTF-8 HTML with no base or history URL.
     */
    public void setData(FingerprintDetails details) {
        disclaimer.loadDataWithBaseURL(null, details.getDisclaimer(), "text/html", "UTF-8", null);
        disclaimer.invalidate();
    }

    /**
     * Existing fingerprint keys are invalidated before every submission, accepted or declined; the
     * request carries the choice plus two empty strings, and the retry action resubmits the same
     * choice.
     */
    public void submitFingerprintEnrollment(final boolean status) {
        FingerprintUtils.invalidateKeys();
        FingerprintEnrollment enrollment = new FingerprintEnrollment(status, "", "");
        EnrollmentResponseTask callback = new EnrollmentResponseTask(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                submitFingerprintEnrollment(status);
            }
        });
        showLoadingDialog(getString(R.string.dg_processing));
        AppLog.logDebug("Processing Enrollment Request");
        FingerprintEnrollmentTask task = new FingerprintEnrollmentTask(callback, enrollment);
        task.execute();
        this.task = task;
    }

    @Override
    public void updateScreenForScan() {
        updateScreen();
    }
}
