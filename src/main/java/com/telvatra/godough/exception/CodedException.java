/*
 * Hands its message and error code unchanged to GoDoughException, adding nothing else.
 */
package com.telvatra.godough.exception;

public class CodedException extends GoDoughException
{

	public CodedException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}
