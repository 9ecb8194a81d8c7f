/*
 * Read-only holder of a security question's text; it has no setter.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.core.model.GoDoughType;

public class PersonalSecurityCheckGetResponse implements GoDoughType {
	
	private String question;
	
	public String getQuestion(){
		return this.question;
	}
					
}
