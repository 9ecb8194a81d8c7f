/*
 * Extends AbstractResponse's message and success flag with a read-only flag for exceeded answer
 * attempts.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PersonalSecurityCheckPostReponse extends AbstractResponse implements GoDoughType {
	
	private boolean exceededAttempts;
	
	public boolean isExceededAttempts(){
		return this.exceededAttempts;
	}

}
