/*
 * Turns an API request status into an exception with its message and the fixed error code 1000.
 */
package com.telvatra.godough.exception;

import com.telvatra.godough.core.model.ApiRequestStatus;

public class ApiStatusException extends GoDoughException {

	public ApiStatusException(ApiRequestStatus status) {
		super(status.getMessage(), 1000);
	}

}
