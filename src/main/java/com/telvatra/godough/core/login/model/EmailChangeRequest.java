package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Request to change the customer's email address
 */
@TypeAnnotation
public class EmailChangeRequest implements GoDoughType {
	/**
	 * Request token
	 */
	private String requestToken;
	/**
	 * New email address
	 */
	private String customerEmail;
		
	/**
	 * The new address is fixed at construction; the request token stays null until setRequestToken
	 * is called.
	 */
	public EmailChangeRequest(String email){
		this.customerEmail = email;
	}
	
	public void setRequestToken(String requestToken){
		this.requestToken = requestToken;
	}

}
