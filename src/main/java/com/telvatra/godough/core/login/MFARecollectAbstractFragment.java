/*
 * Base for fragments that submit MFA re-collection data through MfaRecollectTask. The data comes
 * from setMfaRecollect or, lazily, from the MFA_COLLECT_DATA argument, or is a new empty object.
 * processMFA shows a loading dialog and starts the task; onStart then either delivers a finished
 * task's outcome once or attaches a fresh callback to a running task. RecollectCallback clears the
 * task reference only while attached to an activity, so a result that arrives while detached is
 * delivered again by onStart.
 */
package com.telvatra.godough.core.login;

import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.exception.GoDoughException;

/**
 * An abstract base class for fragments that need to support MFA re-collection.
 */
public abstract class MFARecollectAbstractFragment extends GoDoughFloatingActionButtonFragment {

    public static final String MFA_COLLECT_DATA = "MFA_COLLECT_DATA";

    private MfaRecollectTask mfaRecollectTask;

    private MFARecollect mfaRecollect;

    /**
     * Resolves once: the held value, else the serialized argument, else a new empty MFARecollect;
     * later argument changes are ignored once the field is set.
     */
    public MFARecollect getMfaRecollect() {
        if (mfaRecollect == null) {
            if (getArguments() != null) {
                mfaRecollect = (MFARecollect) getArguments().getSerializable(MFA_COLLECT_DATA);
            }
            if (mfaRecollect == null) {
                mfaRecollect = new MFARecollect();
            }
        }

        return mfaRecollect;
    }

    public void setMfaRecollect(MFARecollect mfaRecollect) {
        this.mfaRecollect = mfaRecollect;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mfaRecollectTask != null) {
            if (mfaRecollectTask.isFinished()) {

                // No retry action for a replayed outcome, unlike the callback built for a running
                // task.
                RecollectCallback callback = new RecollectCallback(this, null);

                // The field is cleared before delivery so a later onStart cannot deliver the same
                // outcome twice.
                MfaRecollectTask finishedTask = mfaRecollectTask;
                mfaRecollectTask = null;
                if (finishedTask.hasError()) {
                    callback.onError(finishedTask.getError());
                } else {
                    callback.onResult(finishedTask.getResult());
                }
            } else {
                showLoadingDialog(getString(AppResources.LoginStrings.dg_processing));

                // A still-running task gets a new callback bound to this fragment instance, with a
                // retry action that submits again.
                RecollectCallback callback = new RecollectCallback(this, new AbstractActivity.RetryAction() {
                    @Override
                    public void run() {
                        processMFA();
                    }
                });

                mfaRecollectTask.setCallback(callback);
            }
        }
    }

    public void processMFA() {
        showLoadingDialog(getString(AppResources.LoginStrings.dg_processing));

        RecollectCallback callback = new RecollectCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                processMFA();
            }
        });

        // Submits the mfaRecollect field as it stands; getMfaRecollect is not called here.
        mfaRecollectTask = new MfaRecollectTask(mfaRecollect, callback);
        mfaRecollectTask.execute();
    }

    private class RecollectCallback extends ResponseCallback<String> {
            public RecollectCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
                super(fragment, retryAction);
            }

            @Override
            public void onProgress(Integer progress) {}

            @Override
            public void onResult(String result) {
                // When detached, the task reference is kept so the next onStart can deliver this
                // result to the new fragment state.
                if (getActivity() != null) {
                    mfaRecollectTask = null;
                }
                super.onResult(result);
            }

            @Override
            public boolean onError(GoDoughException e) {
                if (getActivity() != null) {
                    mfaRecollectTask = null;
                }
                dismissLoadingDialog();

                if(!super.onError(e)) {
                    showError(e);
                }
                return true;
            }
    }
}
