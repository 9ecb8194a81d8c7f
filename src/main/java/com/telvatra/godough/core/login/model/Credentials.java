package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * What the app signs in with: user id and password, or the continue token of a fingerprint
 * login, plus the FI code, the app's security key and the device id.
 */
@TypeAnnotation
public class Credentials implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String password;
	private int fiCode;
	private String securityKey;
	private boolean rememberMe;
	private String continueToken;
	private String deviceId;

	public Credentials(String userId, String password, int fiCode, String securityKey, boolean rememberMe) {
		this.userId = userId;
		this.password = password;
		this.fiCode = fiCode;
		this.securityKey = securityKey;
		this.rememberMe = rememberMe;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public void setContinueToken(String continueToken) {
		this.continueToken = continueToken;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
