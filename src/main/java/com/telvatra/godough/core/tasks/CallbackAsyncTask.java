/*
 * Base AsyncTask whose subclasses implement runInBackground while a TaskCallback receives the
 * outcome on the main thread. A GoDoughException from the background work is stored in error and
 * null is returned. A DetailedException naming the USERSETTINGS redirect also clears the user
 * settings and reruns app initialization. onPostExecute then calls onError when an error was
 * stored, otherwise onResult, and only afterwards sets finished.
 */
package com.telvatra.godough.core.tasks;

import android.os.AsyncTask;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.Locale;

public abstract class CallbackAsyncTask<Params, Result> extends
		AsyncTask<Params, Integer, Result> {

	protected Result result;
	protected GoDoughException error;
	protected Boolean finished = false;
	protected TaskCallback<Result> callback;

	public CallbackAsyncTask(TaskCallback<Result> callback) {
		this.callback = callback;
	}

	public TaskCallback<Result> getCallback() {
		return callback;
	}

	protected abstract Result runInBackground(Params... args)
			throws GoDoughException;

	/**
	 * A callback set before onPostExecute receives the outcome; with a null callback nothing is
	 * notified.
	 */
	public void setCallback(TaskCallback<Result> callback) {
		this.callback = callback;
	}

	/**
	 * Only the first value is forwarded to the callback, so at least one value must be given.
	 */
	protected final void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (callback != null) {
			callback.onProgress(values[0]);
		}
	}

	public Result getResult() {
		return result;
	}

	public boolean isFinished() {
		return finished;
	}

	public GoDoughException getError() {
		return error;
	}

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return runInBackground(params);
		} catch (GoDoughException e) {
			error = e;
			// The server asked for the user settings to be reloaded
			if (e instanceof DetailedException && GoDoughRedirect.RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.USERSETTINGS) {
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

	public boolean hasError() {
		return error != null;
	}

	@Override
	protected void onPostExecute(Result result) {
		this.result = result;
		if (callback != null) {
			// The error wins over the result, which is null in that case because doInBackground
			// returned null.
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onResult(result);
			}
		}
		finished = true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

}
