/*
 * Forwards the caller's message and error code unchanged to GoDoughException.
 */
package com.telvatra.godough.exception;

public class ServerException extends GoDoughException
{
	public ServerException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}
