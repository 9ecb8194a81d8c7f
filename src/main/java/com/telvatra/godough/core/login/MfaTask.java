package com.telvatra.godough.core.login;

import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Sends the answers to the MFA questions; right answers, as a sign-in step, end in the user's
 * settings being loaded (already loaded ones are kept).
 */
public class MfaTask extends CallbackAsyncTask<Void, MFAResponse> {

	private final MFA mfa;

	public MfaTask(MFA mfa, TaskCallback<MFAResponse> callback) {
		super(callback);
		this.mfa = mfa;
	}

	@Override
	protected MFAResponse runInBackground(Void... args) throws GoDoughException {
		MFAResponse response = new CredentialsChangeRequest().answerMfa(mfa);
		if (response.isSuccess()) {
			AppInitializer.initialize();
		}
		return response;
	}
}
