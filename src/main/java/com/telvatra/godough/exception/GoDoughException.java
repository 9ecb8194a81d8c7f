/*
 * Base checked exception that carries an int error code alongside a message and an optional cause;
 * subclasses here pass either fixed or caller-given codes.
 */
package com.telvatra.godough.exception;

public class GoDoughException extends Exception
{
	private int	errorCode;
	
	public GoDoughException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}
	
	public GoDoughException(String message, Throwable cause, int errorCode)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
}
