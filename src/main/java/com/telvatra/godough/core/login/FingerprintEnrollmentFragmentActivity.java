/*
 * Hosts the fingerprint enrollment fragment and loads its FingerprintDetails with a loader. It
 * then hands them to the fragment's setData and keeps them for the fragment to read through
 * getFingerprintEnrollment. The details and a loadComplete flag are saved in the instance state,
 * so onStart only starts a load while the flag is false and otherwise just dismisses the loading
 * dialog. Pressing back opens a confirmation dialog whose OK button logs the user out.
 */
package com.telvatra.godough.core.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.prefmenu.model.FingerprintDetails;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class FingerprintEnrollmentFragmentActivity extends AbstractLoginActivity {

    private static final long serialVersionUID = 1L;

    protected static final String KEY_LOAD_COMPLETE = "KEY_LOAD_COMPLETE";

    private static final String KEY_TERMS = "TERMS";

    /**
     * Becomes true only when details arrive in onDetailsLoaded and is never reset, so after one
     * successful load later starts reuse the saved details.
     */
    protected boolean loadComplete;

    /**
     * Null until the loader delivers; restored from the saved state on recreation.
     */
    private FingerprintDetails fingerprintEnrollment;

    /**
     * Assigned only on first creation; after recreation it stays null and the fragment is found by
     * its tag instead.
     */
    FingerprintEnrollmentFragment fingerprintLoginFragment;

    public static final int DIALOG_CANCEL_TERMS = 5025;

    /**
     * With showMsg, a confirmation dialog logs out on OK.
     */
    public void cancelTerms(final boolean showMsg) {

        if (showMsg) {
            List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
            // Only the positive button acts; choosing cancel calls nothing here.
            buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
            buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));
            DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(R.string.cancel_terms), buttons);
            dialog.setDialogButtonListener(new DialogBuilder.DialogButtonListener() {

                @Override
                public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
                    if (button.getId() == DialogInterface.BUTTON_POSITIVE)
                        processLogout();
                }
            });
            showDialog(dialog);
        }
        // Dropped: without showMsg it swapped a never-added EnrollmentSettingsFragment for a
        // TermsFragment, which this activity cannot host; nothing passes false.
    }

    public FingerprintDetails getFingerprintEnrollment() {
        return this.fingerprintEnrollment;
    }

    @Override
    protected Fragment getTargetFragment() {
        // The enrollment fragment, the only one this activity adds.
        return getSupportFragmentManager().findFragmentByTag(FingerprintEnrollmentFragment.TAG);
    }

    protected void loadData() {
        showLoadingDialog();
        AbstractActivity.RetryAction activityRetry = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry posts loadData to the current thread's message queue rather than
                // calling it directly, so the reload runs on a later pass of the loop.
                new Handler().post(new Runnable() {
                    public void run() {
                        loadData();
                    }
                });
            }
        };
        // Errors go to the enrollment fragment.
        DetailsLoaderCallback detailsLoaderCallback = new DetailsLoaderCallback(getTargetFragment(), activityRetry);

        // initLoader would hand back the existing loader and its old result, so once loader 0
        // exists restartLoader is used to force a new fetch, which a retry needs.
        if (getSupportLoaderManager().getLoader(0) == null) {
            getSupportLoaderManager().initLoader(0, null, detailsLoaderCallback);
        } else {
            getSupportLoaderManager().restartLoader(0, null, detailsLoaderCallback);
        }
    }

    @Override
    public void onBackPressed() {
        cancelTerms(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fingerprint_enrollment_activity);

        ViewTheme.applyPrimaryColorToView(findViewById(R.id.layout));
        getSupportActionBar().hide();

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation; the saved flag and details are restored instead.
        if (savedInstanceState == null) {
            fingerprintLoginFragment = new FingerprintEnrollmentFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout, fingerprintLoginFragment, FingerprintEnrollmentFragment.TAG)
                    .commit();
        } else {

            loadComplete = savedInstanceState.getBoolean(KEY_LOAD_COMPLETE, false);
            fingerprintEnrollment = (FingerprintDetails) savedInstanceState.getSerializable(KEY_TERMS);

        }
        setTitle(getString(R.string.fingerprint_login_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_LOAD_COMPLETE, loadComplete);
        outState.putSerializable(KEY_TERMS, fingerprintEnrollment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!loadComplete) {
            loadData();
        } else {
            dismissLoadingDialog();
        }
    }

    public void setFingerprintEnrollment(FingerprintDetails enrollment) {
        this.fingerprintEnrollment = enrollment;
    }

    private class DetailsLoaderCallback extends GoDoughLoaderCallback {

        public DetailsLoaderCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        /**
         * Marks the load done, updates the fragment if it is attached, and stores the details so a
         * fragment whose view is created later picks them up in onCreateView.
         */
        public void onDetailsLoaded(Loader<FingerprintDetails> loader, FingerprintDetails terms) {
            FingerprintEnrollmentFragmentActivity.this.loadComplete = true;
            FingerprintEnrollmentFragmentActivity.this.dismissLoadingDialog();
            FingerprintEnrollmentFragment fragment = (FingerprintEnrollmentFragment) getSupportFragmentManager()
                    .findFragmentByTag(FingerprintEnrollmentFragment.TAG);
            if (fragment != null) {
                fragment.setData(terms);
            }
            FingerprintEnrollmentFragmentActivity.this.fingerprintEnrollment = terms;
        }

        @Override
        public Loader<FingerprintDetails> onCreateLoader(int arg0, Bundle arg1) {
            return new FingerprintLoginLoader(GoDoughApp.getInstance());
        }

        @Override
        public void onLoadComplete(Loader loader, Object data) {
            onDetailsLoaded(loader, (FingerprintDetails) data);

        }

        @Override
        public void onLoadError(Loader loader, GoDoughException exception) {
            handleGeneralError(exception);
            onLoadErrorHandled(loader, exception);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
            FingerprintEnrollmentFragmentActivity.this.dismissLoadingDialog();
        }
    }
}
