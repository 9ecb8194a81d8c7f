/*
 * The no-argument form uses the message "Validation Error" and code 1000; the other takes both
 * from the caller.
 */
package com.telvatra.godough.exception;

public class ValidationException extends GoDoughException
{
	public ValidationException()
	{
		this("Validation Error", 1000);
	}
	
	public ValidationException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}
