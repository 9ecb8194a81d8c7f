/*
 * TaskCallback base that ties a task to a fragment and a retry action so errors can be shown in
 * its activity; subclasses supply onResult and onProgress.
 */
package com.telvatra.godough.core.tasks;

import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.exception.GoDoughException;

import java.io.Serializable;

public abstract class FragmentTask<T> implements TaskCallback<T>, Serializable {

	protected Fragment fragment;
	ErrorDialogHandler.ErrorInterceptor exceptionHandler;
	AbstractActivity.RetryAction retry;

	public FragmentTask(Fragment frag, AbstractActivity.RetryAction r) {
		fragment = frag;
		retry = r;
	}

	public void setExceptionHandler(ErrorDialogHandler.ErrorInterceptor handler) {
		exceptionHandler = handler;
	}

	@Override
	public boolean onError(GoDoughException result) {
		// A new ErrorDialogHandler is built for each error; the interceptor is null unless
		// setExceptionHandler ran first.
		return new ErrorDialogHandler(fragment, retry).handleError(
				exceptionHandler, result);
	}

	/**
	 * Shows the raw exception message; the fragment must be attached to an AbstractActivity.
	 */
	protected void showError(GoDoughException e) {
		((AbstractActivity) fragment.getActivity()).showDialog(
				GoDoughApp.getAppContext().getString(ResourceIds.CoreStringIds.dg_error_title),
				e.getMessage());
	}

}
