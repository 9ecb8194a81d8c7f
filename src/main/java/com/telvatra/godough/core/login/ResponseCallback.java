package com.telvatra.godough.core.login;

import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;

/**
 * The callback of a sign-in step. Success means the step is done: with a signed-in user the
 * landing page shows, else the screen closes and sign-in shows again. Errors, redirects
 * among them, go to ErrorDialogHandler through LoginRedirectHandler.
 */
public abstract class ResponseCallback<T> extends RetryableFragmentTask<T> {

	public ResponseCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
		super(fragment, retryAction);
		setExceptionHandler(new LoginRedirectHandler());
	}

	@Override
	public void onResult(T result) {
		onSuccess(result);
	}

	public void onSuccess(T result) {
		AbstractActivity activity = (AbstractActivity) fragment.getActivity();
		if (activity != null) {
			if (GoDoughApp.getUserSettings() != null) {
				activity.gotoLandingPage();
			} else {
				activity.finish();
			}
		}
	}

	@Override
	public void onProgress(Integer value) {
	}
}
