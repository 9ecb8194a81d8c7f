/*
 * Wraps a single call to CredentialsChangeRequest.postPersonalSecurityCheck, so the answer is
 * posted by the task and the server's response reaches the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Sends the answer to the personal security question of a password reset.
 */
public class SecurityCheckSubmitTask extends CallbackAsyncTask<Void, PersonalSecurityCheckPostReponse> {

	/**
	 * Set once by the constructor and posted as given; the task does no checking of its own.
	 */
	private PersonalSecurityCheckPost answer;

	public SecurityCheckSubmitTask(PersonalSecurityCheckPost answer, TaskCallback<PersonalSecurityCheckPostReponse> callback) {
		super(callback);
		this.answer = answer;
	}

	@Override
	protected PersonalSecurityCheckPostReponse runInBackground(Void... args) throws GoDoughException {
		// A GoDoughException from the request propagates out of runInBackground, as its signature
		// allows.
		return new CredentialsChangeRequest().postPersonalSecurityCheck(answer);
	}
}
