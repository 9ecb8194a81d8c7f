/*
 * Carries the answer to a security question, fixed by the constructor, plus a request token
 * supplied later through setRequestToken.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PersonalSecurityCheckPost implements GoDoughType {
	private String answer;
	private String requestToken;
	
	public PersonalSecurityCheckPost(String answer){
		this.answer = answer;
	}
	
	public void setRequestToken(String requestToken){
		this.requestToken = requestToken;
	}

}
