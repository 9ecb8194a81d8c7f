/*
 * Exception whose constructors without an explicit error code delegate to the coded ones with
 * 1001, with or without a cause.
 */
package com.telvatra.godough.exception;

public class ServiceException extends GoDoughException
{
	
	public ServiceException(String message)
	{
		this(message, 1001);
	}

	public ServiceException(String message, int errorCode)
	{
		super(message, errorCode);
	}

	public ServiceException(String message, Throwable cause)
	{
		this(message, cause, 1001);
	}

	public ServiceException(String message, Throwable cause, int errorCode)
	{
		super(message, cause, errorCode);
	}
}
