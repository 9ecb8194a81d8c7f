/*
 * Fetches credential-change settings in the background by creating a CredentialsChangeRequest and
 * returning its settings. A ValidationException from that call propagates out of onBackgroundLoad.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.ValidationException;

/**
 * Loads the settings needed for the user to change their credentials.
 */
public class ForgotPasswordChangeCredentialsLoader extends AbstractGoDoughLoader<CredentialsChangeSettings> {

	public ForgotPasswordChangeCredentialsLoader(Context context) {
		super(context);
	}

	@Override
	protected CredentialsChangeSettings onBackgroundLoad() throws ValidationException {
		return new CredentialsChangeRequest().getSettings();
	}
}
