package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * A message from the bank shown before login. The link is either a web address or the id of an
 * app in the store.
 */
@TypeAnnotation
public class Notification implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private boolean mandatory;
	private String message;
	private String link;

	public boolean isActive() {
		return active;
	}

	/**
	 * A mandatory notification cannot be put off until later.
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}
}
