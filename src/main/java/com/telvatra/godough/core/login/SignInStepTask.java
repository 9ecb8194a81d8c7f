package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.EmailChangeRequest;
import com.telvatra.godough.core.login.model.EmailUpdateStatus;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * A sign-in step the user passes on a screen of its own (the terms accepted, the email address
 * confirmed); once the server has it, the user's settings load. A refusal comes back as the
 * server's message.
 */
public class SignInStepTask extends SimpleLoginTask<String> {

	private final EmailChangeRequest emailChange;

	/**
	 * @param emailChange the email address to keep, or null when the terms were accepted
	 */
	public SignInStepTask(EmailChangeRequest emailChange, TaskCallback<String> callback) {
		super(callback);
		this.emailChange = emailChange;
	}

	@Override
	public String performRequest(Void... params) {
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		if (emailChange == null) {
			request.acceptTermsAndConditions();
			return null;
		}
		EmailUpdateStatus status = request.changeEmailAddress(emailChange);
		return status.isSuccess() ? null : status.getMessage();
	}
}
