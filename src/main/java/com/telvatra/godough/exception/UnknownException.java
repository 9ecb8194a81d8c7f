/*
 * Holds no message and error code 0; its constructor is protected.
 */
package com.telvatra.godough.exception;

public class UnknownException extends GoDoughException
{
	protected UnknownException()
	{
		super(null, 0);
	}
}
