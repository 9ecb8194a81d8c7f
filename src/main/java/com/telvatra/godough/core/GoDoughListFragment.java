/*
 * Base ListFragment that shows and removes progress and error dialogs as DialogFragment instances
 * found by fixed tags in the activity's support FragmentManager. Transactions use
 * commitAllowingStateLoss, so they can run after the activity has saved its state. The fragment
 * retains its instance across configuration changes.
 */
package com.telvatra.godough.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;

import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;

import java.io.Serializable;

public abstract class GoDoughListFragment extends ListFragment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final String PROGRESS_DIALOG = "ProgressDialogFragment";
    public static final String ERROR_DIALOG = "ErrorDialogFragment";
    protected static final String SELECT_DIALOG = "SELECT_DIALOG";
    
    /**
     * Removes any existing progress dialog before adding the new one, which keeps at most one
     * fragment under PROGRESS_DIALOG at a time from this path.
     */
    private void showLoading(ProgressDialogFragment dialog) {
        if(getActivity() == null)
            return;
        dismissLoadingDialog();
        if(getActivity() != null)
        	getActivity().getSupportFragmentManager().beginTransaction()
        		.add(dialog, PROGRESS_DIALOG)
        		.commitAllowingStateLoss();
    }

    protected void showLoadingDialog() {
        showLoading(ProgressDialogFragment.newInstance());
    }

    protected void showLoadingDialog(String message) {
        showLoading(ProgressDialogFragment.newInstance(message));
    }

    /**
     * Needs an attached activity, because it calls getActivity() without a null check.
     */
    protected void dismissErrorDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(ERROR_DIALOG);
        if(dialog != null)
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
    }

    /**
     * Needs an attached activity too. showLoading checks for one before calling this.
     */
    protected void dismissLoadingDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG);
        if(dialog != null)
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so its fields survive
        // rotation.
        setRetainInstance(true);
    }
}
