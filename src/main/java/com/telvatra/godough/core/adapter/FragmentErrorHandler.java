/*
 * Reports errors raised while rendering list items inside a fragment. onError acts only while the
 * host activity exists and is not finishing. Exceptions other than GoDoughException go straight to
 * the subclass's handleUnhandledError. A GoDoughException is offered first to an
 * ErrorDialogHandler along with retryAction, and falls back to the subclass only if that handler
 * declines it.
 */
package com.telvatra.godough.core.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvatra.android.util.adapter.ItemRenderer;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.exception.GoDoughException;

public abstract class FragmentErrorHandler<T> implements ItemRenderer<T> {

	Fragment fragment;
	/**
	 * Package-visible and never assigned here, so it reaches handleError as null unless code in
	 * the same package sets it.
	 */
	ErrorDialogHandler.ErrorInterceptor retryAction;
	
	public FragmentErrorHandler(Fragment fragment) {
		this.fragment = fragment;
	}
	
	protected void showError(Exception exception) {
    	// The host activity must be an AbstractActivity or the cast throws; a null or finishing
    	// activity means nothing is shown.
    	AbstractActivity activity = (AbstractActivity) fragment.getActivity();
    	if (activity != null && !activity.isFinishing()) {
    		activity.showDialog(
        			fragment.getString(ResourceIds.CoreStringIds.dg_error_title),
        			DialogBuilder.forException(exception));
    	}
	}
    
    @Override
    public boolean onError(View root, Exception exception) {
    	AbstractActivity activity = (AbstractActivity) fragment.getActivity();
    	if (activity != null && !activity.isFinishing()) {
            if (!(exception instanceof GoDoughException)) {
                return handleUnhandledError(root, exception);
            }
            
            GoDoughException goDoughException = (GoDoughException) exception;
            ErrorDialogHandler errorDialogHandler = new ErrorDialogHandler(fragment, null);
            if (!errorDialogHandler.handleError(retryAction, goDoughException)) {
            	return handleUnhandledError(root, goDoughException);
            }
    	} 
    	
    	// Reached when there is no usable activity, or when the dialog handler accepted the
    	// exception.
    	return false;
    }
    
    public abstract boolean handleUnhandledError(View view, Exception exception);
}
