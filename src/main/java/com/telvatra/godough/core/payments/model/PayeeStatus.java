/*
 * The result of a payee request, a success flag and a message; with no setters in this class, both
 * are read-only here.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class PayeeStatus implements GoDoughType{

	private boolean wasSuccessful;
	
	private String message;
	
	public boolean getWasSuccessful() {
		return wasSuccessful;
	}
	
	public String getMessage() {
	return message;
	}
	
}
