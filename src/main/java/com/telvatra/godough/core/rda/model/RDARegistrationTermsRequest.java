/*
 * Request body that carries only a request token, set after the no-argument constructor.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDARegistrationTermsRequest implements GoDoughType {
	
	private String RequestToken;
	
	public RDARegistrationTermsRequest() {
		
	}
	
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
	
}
