/*
 * Each show first dismisses whatever progress dialog sits under the shared tag and then adds the
 * new one, and dismissal finds it again by that tag. Both steps go through the activity's support
 * fragment manager and do nothing while the fragment has no activity.
 */
package com.telvatra.godough.core;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;

import java.io.Serializable;

/**
 * Base fragment that shows and dismisses the progress dialog through the activity's fragment
 * manager, under the same tag as GoDoughListFragment.
 */
public abstract class GoDoughFragment extends Fragment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The tag is the only link between showing and dismissing, so a dialog added under any other
	 * tag is never found by dismissLoadingDialog.
	 */
	public static final String PROGRESS_DIALOG = "ProgressDialogFragment";

	private void showLoading(ProgressDialogFragment dialog) {
		// Removing first keeps repeated calls from stacking a second dialog over the first.
		dismissLoadingDialog();
		// commitAllowingStateLoss lets this run after the activity has saved its state, at the
		// cost that the change can be lost if the activity is later restored.
		if (getActivity() != null)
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

	protected void dismissLoadingDialog() {
		if (getActivity() == null)
			return;
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The cast assumes whatever sits under the tag is a DialogFragment; findFragmentByTag
		// returns null when nothing was added, and then nothing is removed.
		DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG);
		if (dialog != null)
			fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
	}
}
