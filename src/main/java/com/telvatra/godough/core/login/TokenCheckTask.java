/*
 * Sends the typed reset code through CredentialsChangeRequest.checkResetToken and passes the
 * server's response to the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Checks the password-reset code the user typed.
 */
public class TokenCheckTask extends CallbackAsyncTask<Void, PasswordResetTokenCheckResponse> {

	/**
	 * Kept from the constructor and sent unchanged.
	 */
	private PasswordResetTokenCheck tokenCheck;

	public TokenCheckTask(PasswordResetTokenCheck tokenCheck, TaskCallback<PasswordResetTokenCheckResponse> callback) {
		super(callback);
		this.tokenCheck = tokenCheck;
	}

	@Override
	protected PasswordResetTokenCheckResponse runInBackground(Void... args) throws GoDoughException {
		// Uses a new CredentialsChangeRequest on each run; a GoDoughException from it leaves
		// runInBackground, as declared.
		return new CredentialsChangeRequest().checkResetToken(tokenCheck);
	}
}
