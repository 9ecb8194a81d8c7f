/*
 * Passes a caller-given message and error code straight to GoDoughException.
 */
package com.telvatra.godough.exception;

public class ClientException extends GoDoughException
{
	public ClientException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}
