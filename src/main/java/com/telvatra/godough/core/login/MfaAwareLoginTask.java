/*
 * Wraps a login's performLoad and turns server redirect replies into PayloadExceptions that carry
 * the data the next screen needs. A DetailedException's message, upper-cased in the US locale, is
 * read as a RedirectType. MFA attaches MFA details from a new CredentialsChangeRequest,
 * CREDENTIALS attaches that request's redirect payload, and any other type is rethrown unchanged.
 * Subclasses supply performLoad, and TouchIdAwareTask calls fetch.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.model.GoDoughRedirect.RedirectType;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.PayloadException;

import java.util.Locale;

/**
 * A base GD Task for logins.
 */
@SuppressWarnings("rawtypes")
public abstract class MfaAwareLoginTask<T> extends TouchIdAwareTask<T> {

	public MfaAwareLoginTask (TaskCallback<T> callback)
	{
		super(callback);
	}
	
	/**
	 * Internal - Do not call this method directly.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final T fetch(Void... params) throws GoDoughException {
		try {
			return performLoad(params);
		} catch ( DetailedException e ) {
			if (RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)) == RedirectType.MFA ) {
				CredentialsChangeRequest request = new CredentialsChangeRequest();
				MFA mfa = request.getMfa();
				if ( mfa.isMfaRequired() || mfa.isPersonalSecurityCheck() || mfa.isTextSettingsRequired()){
					DetailedException de = new PayloadException (e.getMessage(), e.getErrorCode());
					((PayloadException)de).setPayload(mfa);
					
					throw de;
				} 
			} else if (RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)) == RedirectType.CREDENTIALS ) {
				CredentialsChangeRequest request = new CredentialsChangeRequest();
				DetailedException de = new PayloadException (e.getMessage(), e.getErrorCode());
				((PayloadException)de).setPayload(request.getRedirectPayload());
				
				throw de;
			} else {
				throw e;
			}
		}
		
		// Reached only for an MFA redirect that needs none of the three checks. TouchIdAwareTask
		// then sees a null result and runs AppInitializer.initialize.
		return null;
	}
	
	abstract T performLoad(Void... params) throws GoDoughException;

}
