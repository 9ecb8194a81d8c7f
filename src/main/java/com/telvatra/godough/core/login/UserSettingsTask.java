/*
 * Runs AppInitializer.initialize as a task and reports to the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Loads the signed-in user's settings (AppInitializer); true when done.
 */
public class UserSettingsTask extends CallbackAsyncTask<Void, Boolean> {

	public UserSettingsTask(TaskCallback<Boolean> callback) {
		super(callback);
	}

	@Override
	protected Boolean runInBackground(Void... args) throws GoDoughException {
		AppInitializer.initialize();
		// Reached only when initialize returns normally, so the result is never false; a
		// GoDoughException from initialize propagates instead.
		return true;
	}
}
