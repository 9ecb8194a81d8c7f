package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * Base of the answers to a submitted transaction: the server's message and the confirmation
 * number.
 */
@TypeAnnotation
public class GoDoughStatus implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String message;
	private String confirmationNumber;

	public GoDoughStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}
}
