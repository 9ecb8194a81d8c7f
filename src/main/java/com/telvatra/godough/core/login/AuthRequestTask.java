package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Asks for a password-reset code (or opens the reset for a code the user has). Success carries no
 * value; a refusal comes as the error.
 */
public class AuthRequestTask extends CallbackAsyncTask<Void, Void> {

	private PasswordResetAuthentication authentication;

	public AuthRequestTask(PasswordResetAuthentication authentication, TaskCallback<Void> callback) {
		super(callback);
		this.authentication = authentication;
	}

	@Override
	protected Void runInBackground(Void... args) throws GoDoughException {
		new CredentialsChangeRequest().requestPasswordReset(authentication);
		return null;
	}
}
