package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.EmailChangeRequest;
import com.telvatra.godough.core.login.model.EmailUpdateStatus;
import com.telvatra.godough.core.login.model.SelfEnrollmentRequest;
import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * A sign-in step the user passes on a screen of its own (the terms accepted, the email address
 * confirmed, self enrollment's text-message choice); once the server has it, the user's settings load. A refusal comes back as the
 * server's message.
 */
public class SignInStepTask extends SimpleLoginTask<String> {

	private final GoDoughType step;

	/**
	 * @param step an EmailChangeRequest or a SelfEnrollmentRequest, or null when the terms were
	 *            accepted
	 */
	public SignInStepTask(GoDoughType step, TaskCallback<String> callback) {
		super(callback);
		this.step = step;
	}

	@Override
	public String performRequest(Void... params) {
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		if (step == null) {
			request.acceptTermsAndConditions();
			return null;
		} else if (step instanceof SelfEnrollmentRequest) {
			request.selfEnroll((SelfEnrollmentRequest) step);
			return null;
		}
		EmailUpdateStatus status = request.changeEmailAddress((EmailChangeRequest) step);
		return status.isSuccess() ? null : status.getMessage();
	}
}
