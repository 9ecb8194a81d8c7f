/*
 * Logs in with the given credentials and then records the remember-me choice. performLoad hands
 * off to performRequest, which clears the session, sets the device id on the credentials and sends
 * them through a CredentialsChangeRequest. The finally block runs reportRememberMe whether login
 * returns a result or throws a DetailedException. That method tracks the choice in analytics and
 * stores or removes the user id in encrypted preferences. Any other exception skips that step.
 * Errors thrown here reach MfaAwareLoginTask.fetch, which maps redirect messages to payload
 * exceptions.
 */
package com.telvatra.godough.core.login;

import android.os.Build;

import com.telvatra.godough.analytics.Analytics;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DeviceIdentity;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.DetailedException;

@SuppressWarnings("rawtypes")
public class CredentialsLoginTask extends MfaAwareLoginTask {

	/**
	 * Supplied by the caller. performRequest writes the device id into it, and reportRememberMe
	 * reads its remember-me flag and user id.
	 */
	private Credentials credentials;
	
	public CredentialsLoginTask (Credentials credentials, TaskCallback<String> callback)
	{
		super(callback);
		this.credentials = credentials;
	}
	
	
	/**
	 * Internal - Do not call directly
	 */
	@Override
	public Object performLoad(Void[] params) throws DetailedException {
		
		return performRequest (params);
	}
	
	private void reportRememberMe() {
		// Tracking and storage run only on API levels above Jelly Bean MR1. On older devices
		// nothing is tracked or stored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
			try {
				
				if (GoDoughApp.getSettings() != null && GoDoughApp.getSettings().isRememberMeEnabled()){
					
					String action = credentials.isRememberMe() ? GoDoughApp.getInstance().getString(AppResources.StringIds.remember_me_enabled) :
						GoDoughApp.getInstance().getString(AppResources.StringIds.remember_me_disabled);	
					
					Analytics.trackEvent(GoDoughApp.getInstance().getString(AppResources.StringIds.remember_me_switch), action, 
						GoDoughApp.getInstance().getString(AppResources.StringIds.remember_me_label));
					
				}
				
				EncryptedPrefs encryptedPref = new EncryptedPrefs();
				if (credentials.isRememberMe()){
					// With remember me on, the user id is stored as UTF-8 bytes under DATA2. With
					// it off, any stored value is removed.
					encryptedPref.store("DATA2", credentials.getUserId().getBytes("UTF-8"));
					
				} else {
					encryptedPref.remove("DATA2");
				}
				
				
			} catch (Exception e) {
				// A failure in tracking or storage is only printed, so it cannot replace the login
				// result or the exception being thrown.
				e.printStackTrace();
			}
			
		}
	}
	
	public String performRequest(Void... params) throws DetailedException {
		SessionManager.clear();
		boolean shouldReport = false;
		try {
			credentials.setDeviceId(DeviceIdentity.getDeviceId());			
			CredentialsChangeRequest request = new CredentialsChangeRequest();
			String result = request.login(credentials);
			shouldReport = true;
			return result;
		} catch (DetailedException ex) {
			shouldReport = true;
			throw ex;
		} finally {
			
			// Reported after a completed login or a login rejected by the server.
			if (shouldReport){
				reportRememberMe();
			}
		}
	}
}
