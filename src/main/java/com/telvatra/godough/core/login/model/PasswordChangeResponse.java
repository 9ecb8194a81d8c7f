package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Response to a password change request, carrying a token if one was created.
 */
public class PasswordChangeResponse extends AbstractResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * Password reset token, if one was created
	 */
	private String token;
	
	private boolean removeToken;
	
	private String tokenMessage;

	/**
	 * Null when the response carried no token; message and success come from AbstractResponse.
	 */
	public String getToken(){
		return this.token;
	}
}
