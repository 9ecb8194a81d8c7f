/*
 * Runs the MFA reset only when asked, and reports back which way it went.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Gives up the MFA challenge that a feature asked for.
 */
public class ResetMfaTask extends CallbackAsyncTask<Void, Boolean> {

	private final boolean reset;

	public ResetMfaTask(boolean reset, TaskCallback<Boolean> callback) {
		super(callback);
		this.reset = reset;
	}

	@Override
	protected Boolean runInBackground(Void... args) throws GoDoughException {
		// With reset false no request is sent, but the callback still gets false, so a caller can
		// pass its choice straight through.
		if (reset) {
			new CredentialsChangeRequest().resetMfa();
		}
		return reset;
	}
}
