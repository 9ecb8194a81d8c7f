package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Obtains the terms and conditions html.
 * Loads on a background thread.
 */
public class TermsAndConditionsLoader extends AbstractGoDoughLoader<String> {

	public TermsAndConditionsLoader(Context context) {
		super(context);
	}

	@Override
	protected String onBackgroundLoad() {
		// Each load fetches the terms html with a new request and returns it as the result.
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		return request.getTermsAndConditions();
	}
}
