package com.telvatra.godough.core.login;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.exception.DetailedException;

/**
 * Leads a sign-in redirect to its next step. HOME, USERSETTINGS and OFFLINE are left to
 * ErrorDialogHandler.
 */
public class LoginRedirectHandler implements ErrorDialogHandler.ErrorInterceptor {

	@Override
	public boolean intercept(AbstractActivity activity, DetailedException exception) {
		return false;
	}
}
