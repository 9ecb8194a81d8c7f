/*
 * Holds a customer's email address together with an EmailUpdateStatus describing the outcome of an
 * email update. Both are plain fields, set and read through paired accessors with no checks, and
 * either may be null until set.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class EmailAddressData implements GoDoughType {
	private static final long serialVersionUID = 1L;
	/**
	 * Email address
	 */
	private String customerEmail;
	
	/**
	 * current status
	 */
	private EmailUpdateStatus status;
	
	/**
	 * Gets the Email Address
	 */
	public String getCustomerEmail(){
		return customerEmail;
	}
	
	public void setStatus(EmailUpdateStatus status){
		this.status = status;
	}

	public void setCustomerEmail(String customerEmail){
		this.customerEmail = customerEmail;
	}
	
	public EmailUpdateStatus getStatus(){
		return status;
	}
}
