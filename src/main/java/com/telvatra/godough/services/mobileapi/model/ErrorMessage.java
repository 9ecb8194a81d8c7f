/*
 * Holds an error message text and a flag saying whether the caller is blocked, as a model type
 * marked with TypeAnnotation.
 */
package com.telvatra.godough.services.mobileapi.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class ErrorMessage implements GoDoughType {

	private String message;
	/**
	 * False until setBlocked is called.
	 */
	private boolean isBlocked;
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}
	
	public boolean isBlocked() {
		return this.isBlocked;
	}
}
