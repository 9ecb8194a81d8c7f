/*
 * Collects self-enrollment settings: phone number, chosen carrier and whether text messages are
 * wanted, plus a request token, each written through a setter; no getters exist here.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Self enrollment request with phone and text message settings
 */
@TypeAnnotation
public class SelfEnrollmentRequest implements GoDoughType {
	/**
	 * Request token
	 */
	private String requestToken;
	private String phoneNumber;
	/**
	 * Holds a Carrier id, not the Carrier object; it stays 0 until set.
	 */
	private int carrierId;
	private boolean isReceivingTextMessages;
	
	
	public void setCarrierId(int carrierId) {
		this.carrierId = carrierId; 
	}
	public void setPhoneNumber(String number){
		this.phoneNumber = number;
	}
	public void setReceivingTextMessages(boolean isReceivingTextMessages){
		this.isReceivingTextMessages = isReceivingTextMessages; 
	}
	public void setRequestToken(String requestToken){
		this.requestToken = requestToken;
	}
}
