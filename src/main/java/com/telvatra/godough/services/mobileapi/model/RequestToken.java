/*
 * Holds a single request token string with a getter and a setter; the token stays null until
 * setRequestToken is called, and no check is made on its value.
 */
package com.telvatra.godough.services.mobileapi.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class RequestToken implements GoDoughType {

	private String requestToken;

	/**
	 * @return the requestToken
	 */
	public String getRequestToken() {
		return requestToken;
	}

	/**
	 * @param requestToken the requestToken to set
	 */
	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
