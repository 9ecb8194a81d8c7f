/*
 * Returns the personal security check response from a new CredentialsChangeRequest each time
 * onBackgroundLoad runs, so no request object is kept between loads.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Obtains the personal security check.
 * 
 */
public class PersonalSecurityCheckLoader extends AbstractGoDoughLoader<PersonalSecurityCheckGetResponse> {

	public PersonalSecurityCheckLoader(Context context) {
		super(context);
	}

	@Override
	protected PersonalSecurityCheckGetResponse onBackgroundLoad () {
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		return request.getPersonalSecurityCheck();
	}
	
}
