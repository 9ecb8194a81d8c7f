/*
 * Loader callback that splits a loader's outcome into three subclass hooks. A non-null result goes
 * to onLoadComplete. A null result reads the error stored on the loader and passes it, with the
 * optional feature interceptor, to ErrorDialogHandler. onLoadErrorHandled follows when that
 * handler returns true, and onLoadError follows otherwise.
 */
package com.telvatra.godough.core.tasks;

import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.ServerException;

import java.io.Serializable;

public abstract class GoDoughLoaderCallback<D>
        implements LoaderManager.LoaderCallbacks<D>, Serializable {
    private static final String DIALOG_TAG = "ProgressDialogFragment";
    Fragment frag;
    AbstractActivity.RetryAction retry;

    /**
     * Optional interceptor handed to ErrorDialogHandler.handleError; it is null unless the setter
     * was called.
     */
    ErrorDialogHandler.ErrorInterceptor featureExceptionHandlerCallBack;

    public GoDoughLoaderCallback(Fragment frag, AbstractActivity.RetryAction retry) {
        this.frag = frag;
        this.retry = retry;
    }

    public ErrorDialogHandler.ErrorInterceptor getFeatureExceptionHandlerCallBack() {
        return featureExceptionHandlerCallBack;
    }

    /**
     * Uses DialogBuilder.getErrorMessage rather than the raw message; the fragment's activity must
     * be an AbstractActivity.
     */
    protected void handleGeneralError(GoDoughException error) {
        ((AbstractActivity) frag.getActivity()).showDialog(
                GoDoughApp.getAppContext().getString(ResourceIds.CoreStringIds.dg_error_title),
                DialogBuilder.getErrorMessage(error));
    }

    public abstract void onLoadComplete(Loader<D> loader, D result);

    public abstract void onLoadError(Loader<D> loader, GoDoughException error);

    public abstract void onLoadErrorHandled(Loader<D> loader, GoDoughException error);

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void onLoadFinished(Loader<D> loader, D result) {
        if (result == null) {
            // The loader must be an AbstractGoDoughLoader, otherwise this cast throws
            // ClassCastException.
            GoDoughException error = ((AbstractGoDoughLoader) loader).getError();
            boolean handled = false;
            if (error != null) {
                handled = new ErrorDialogHandler(frag, retry).handleError(featureExceptionHandlerCallBack,
                        error);
            } else {
                // A null result with no recorded error becomes a ServerException with the
                // no-account message and code 1000. Since handled stays false, it reaches
                // onLoadError without passing through ErrorDialogHandler.
                error = new ServerException(GoDoughApp.getAppContext().getString(ResourceIds.CoreStringIds.dg_no_account_msg),
                        1000);
            }

            if (handled) {
                onLoadErrorHandled(loader, error);
            } else {
                onLoadError(loader, error);
            }
        } else {
            onLoadComplete(loader, result);
        }
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {

    }

    public void setFeatureExceptionHandlerCallBack(ErrorDialogHandler.ErrorInterceptor featureExceptionHandlerCallBack) {
        this.featureExceptionHandlerCallBack = featureExceptionHandlerCallBack;
    }
}
