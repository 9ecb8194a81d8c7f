/*
 * Runs a task's fetch and handles touch ID enrollment redirects and empty results. runInBackground
 * calls runWithEnrollmentCheck with no arguments, so fetch gets an empty params array. An
 * enrollment redirect is rethrown when fingerprint login is already enabled. Otherwise fingerprint
 * details are fetched and the exception is dropped. A null or empty-string result makes the task
 * call AppInitializer.initialize and return null.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.format.AppInitializer;
import com.telvatra.godough.core.model.GoDoughRedirect.RedirectType;
import com.telvatra.godough.core.prefmenu.UserProfileApi;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.tasks.GoDoughTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.Locale;

/**
 * Base task that handles touch ID enrollment redirects.
 *
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public abstract class TouchIdAwareTask<T> extends GoDoughTask<Void, T> {

	public TouchIdAwareTask (TaskCallback<T> callback)
	{
		super(callback);
	}
	
	
	/**
	 * Internal - Do not call directly.
	 */
	@Override
	protected Object runInBackground(Object[] params)
		throws GoDoughException {
		return runWithEnrollmentCheck();
	}
	
	/**
	 * Internal - Do not call this method directly
	 */	
	public abstract T fetch(Void... params) throws GoDoughException;

	protected T runWithEnrollmentCheck(Void... params) throws GoDoughException {	
		T result = null;
			try{
				result = fetch (params);
			}catch(GoDoughException ex){
				// Handles only a DetailedException whose upper-cased message names
				// TOUCHIDENROLLMENT. Any other exception passes up unchanged.
				if((ex instanceof DetailedException) && RedirectType.fromString(ex.getMessage().toUpperCase(Locale.US)) == RedirectType.TOUCHIDENROLLMENT){
                    if (FingerprintUtils.isFingerprintLoginEnabled()) {
                        throw ex;
                    }else{
                        new UserProfileApi().getFingerprintDetails();
                    }
				}else{
					throw ex;
				}
			}
			

			// After a handled enrollment redirect, result is still null, so this branch runs
			// initialization then too.
			if ( result != null && !result.equals("") ){
				return result;
			} else {
				AppInitializer.initialize();
			}
			
			return null;

	}

}
