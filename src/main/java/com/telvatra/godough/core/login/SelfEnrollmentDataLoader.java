/*
 * Returns the self-enrollment data from a new CredentialsChangeRequest each time onBackgroundLoad
 * runs. The loader keeps no state of its own between loads.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Obtains the self enrollment details.
 * 
 */
public class SelfEnrollmentDataLoader extends
		AbstractGoDoughLoader<SelfEnrollmentData> {

	public SelfEnrollmentDataLoader(Context context) {
		super(context);
	}

	@Override
	protected SelfEnrollmentData onBackgroundLoad() {
		CredentialsChangeRequest request = new CredentialsChangeRequest();
		return request.getSelfEnrollmentData();
	}

}
