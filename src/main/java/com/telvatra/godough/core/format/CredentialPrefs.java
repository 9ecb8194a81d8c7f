package com.telvatra.godough.core.format;

import android.content.Context;

/**
 * Credential-related values kept in the preferences: the server's rules for the user id and
 * password, the saved credential and the camera permission change.
 */
public class CredentialPrefs {

	public static final String USER_ID_RULES = "USER_ID_RULES";
	public static final String PASSWORD_RULES = "PASSWORD_RULES";
	public static final String CREDENTIAL = "CREDENTIAL";
	public static final String CAMERA_PERMISSION_CHANGED = "CAMERA_PERMISSION_CHANGED";

	private final PreferenceStore store;

	public CredentialPrefs(Context context) {
		store = new PreferenceStore(context);
	}

	public void setUserIdRules(String rules) {
		put(USER_ID_RULES, rules);
	}

	public void setPasswordRules(String rules) {
		put(PASSWORD_RULES, rules);
	}

	public void setCredential(String credential) {
		put(CREDENTIAL, credential);
	}

	public void setCameraPermissionChanged(String changed) {
		put(CAMERA_PERMISSION_CHANGED, changed);
	}

	private void put(String key, String value) {
		if (value == null) {
			store.remove(key);
		} else {
			store.putString(key, value);
		}
	}
}
