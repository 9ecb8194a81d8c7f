/*
 * Wraps the caller's message with the fixed error code 100.
 */
package com.telvatra.godough.exception;

public class WarningException extends GoDoughException
{
	public WarningException(String message)
	{
		super(message, 100);
	}
}
