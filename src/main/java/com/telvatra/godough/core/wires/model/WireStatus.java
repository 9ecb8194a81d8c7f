/*
 * Read-only result of a wire request: whether it succeeded, a message and a confirmation number,
 * exposed through getters only with no setters.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class WireStatus implements GoDoughType {

	private boolean successful;

	private String message;

	private String confirmationNumber;

	public boolean isSuccessful() {
		return successful;
	}

	public String getMessage() {
		return message;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}
}
