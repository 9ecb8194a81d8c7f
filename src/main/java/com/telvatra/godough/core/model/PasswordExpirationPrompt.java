package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * Tells the app to remind the user that the password expires soon.
 */
@TypeAnnotation
public class PasswordExpirationPrompt implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String message;
	private boolean shouldPrompt;

	public String getMessage() {
		return message;
	}

	public boolean shouldPrompt() {
		return shouldPrompt;
	}

	public void setShouldPrompt(boolean shouldPrompt) {
		this.shouldPrompt = shouldPrompt;
	}
}
