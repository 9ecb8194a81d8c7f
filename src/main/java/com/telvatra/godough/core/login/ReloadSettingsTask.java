/*
 * Fetches the password rules through a new CredentialsChangeRequest, optionally after a pause, and
 * hands them to the callback given at construction.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Loads the password rules again, after the given delay in milliseconds (0 for none).
 */
public class ReloadSettingsTask extends CallbackAsyncTask<Void, CredentialsChangeSettings> {

	private int delay;

	public ReloadSettingsTask(TaskCallback<CredentialsChangeSettings> callback, int delay) {
		super(callback);
		this.delay = delay;
	}

	@Override
	protected CredentialsChangeSettings runInBackground(Void... args) throws GoDoughException {
		// A negative delay skips the wait just as 0 does; 1500, for example, sleeps one and a half
		// seconds before the request.
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared, then fetches the settings anyway
				// without the rest of the wait.
				Thread.currentThread().interrupt();
			}
		}
		return new CredentialsChangeRequest().getSettings();
	}
}
