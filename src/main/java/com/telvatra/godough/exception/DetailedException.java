/*
 * Adds an optional detail string to the message and code. The two-argument constructor leaves the
 * package-visible detail field null.
 */
package com.telvatra.godough.exception;

public class DetailedException extends GoDoughException
{
	String detail;
	
	public DetailedException(String message, int errorCode)
	{
		super(message, errorCode);
	}
	
	public DetailedException(String message, int errorCode, String detail)
	{
		super(message, errorCode);
		this.detail = detail;
	}
}
