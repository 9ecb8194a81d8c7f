/*
 * Read-only token check result holding a validity flag and a message; with no setters, they
 * default to false and null.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PasswordResetTokenCheckResponse implements GoDoughType {

	private String message;
	private boolean validToken;
	
	public String getMessage(){
		return this.message;
	}
	
	public boolean isValidToken(){
		return this.validToken;
	}
}
