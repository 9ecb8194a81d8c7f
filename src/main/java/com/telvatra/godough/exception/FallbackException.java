/*
 * Has no message and error code 0; its protected constructor limits who can create it.
 */
package com.telvatra.godough.exception;

public class FallbackException extends GoDoughException
{
	protected FallbackException()
	{
		super(null, 0);
	}
}
