package com.telvatra.godough.core.format;

import com.telvatra.godough.core.AbstractActivity;

/**
 * Shows and dismisses the progress dialog of a screen that is not a GoDoughFragment.
 */
public class LoadingDialogs {

	private final AbstractActivity activity;

	public LoadingDialogs(AbstractActivity activity) {
		this.activity = activity;
	}

	public void show(String message) {
		if (activity != null) {
			activity.showLoadingDialog(message);
		}
	}

	public void dismiss() {
		if (activity != null) {
			activity.dismissLoadingDialog();
		}
	}
}
