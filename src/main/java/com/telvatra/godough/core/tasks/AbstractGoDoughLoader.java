/*
 * Base loader that runs a subclass's onBackgroundLoad off the main thread, caches the last
 * delivered data, and records a GoDoughException instead of letting it escape. On failure
 * loadInBackground returns null and the exception stays readable through getError and hasError.
 * Starting the loader redelivers cached data and forces a load only when nothing is cached.
 * Stopping cancels the load, and reset also drops the cache.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.Locale;

public abstract class AbstractGoDoughLoader<D> extends AsyncTaskLoader<D> {

    private D mData;
    private GoDoughException error;

    public AbstractGoDoughLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // The data is cached even while the loader is stopped, so the next onStartLoading can
        // redeliver it without loading again.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    public D getData() {
        return mData;
    }

    public GoDoughException getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public final D loadInBackground() {
        // Cleared on each run so an error from an earlier load is not reported after a later
        // success.
        error = null;
        try {
            return onBackgroundLoad();
        } catch (GoDoughException e) {
            error = e;
            // The server asked for the user settings to be reloaded
            if (e instanceof DetailedException && GoDoughRedirect.RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.USERSETTINGS) {
                // If reinitialization fails, its exception replaces the original one in error.
                try {
                    GoDoughApp.setUserSettings(null);
                    AppInitializer.initialize();
                } catch (GoDoughException e1) {
                    error = e1;
                }
            }
        }

        return null;
    }

    protected abstract D onBackgroundLoad() throws GoDoughException;

    @Override
    protected final D onLoadInBackground() {
        return loadInBackground();
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        mData = null;
    }

    @Override
    protected void onStartLoading() {
        // Missing user settings mark any cached data as stale, which forces a fresh load.
        if (GoDoughApp.getUserSettings() == null) {
            mData = null;
        }
        if (mData != null) {
            deliverResult(mData);
        }

        if (mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
