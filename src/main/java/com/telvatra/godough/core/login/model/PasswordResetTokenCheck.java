/*
 * Pairs a token value, fixed at construction, with a request token set afterwards; neither field
 * has a getter here.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PasswordResetTokenCheck implements GoDoughType {
	private String requestToken;
	private String tokenValue;
	
	public PasswordResetTokenCheck(String tokenValue){
		this.tokenValue = tokenValue;
	}
	
	public void setRequestToken(String requestToken){
		this.requestToken = requestToken;
	}
}
