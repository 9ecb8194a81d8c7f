package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.ValidationException;

/**
 * Sets a new password. The entry is checked against the password rules first, when they are
 * known, so a password the rules refuse is never sent.
 */
public class SubmitPasswordTask extends CallbackAsyncTask<Void, PasswordChangeResponse> {

	private PasswordResetData data;
	private CredentialsChangeSettings settings;

	public SubmitPasswordTask(PasswordResetData data, TaskCallback<PasswordChangeResponse> callback, CredentialsChangeSettings settings) {
		super(callback);
		this.data = data;
		this.settings = settings;
	}

	@Override
	protected PasswordChangeResponse runInBackground(Void... args) throws GoDoughException {
		if (settings != null && !settings.isValid(data)) {
			throw new ValidationException("The new password does not follow the password rules", 1000);
		}
		return new CredentialsChangeRequest().changePassword(data);
	}
}
