package com.telvatra.godough.exception;

/**
 * The server refused a feature that is turned off for the user; the message tells why.
 */
public class FeatureDisabledException extends GoDoughException
{
	public FeatureDisabledException(String message)
	{
		super(message, 100);
	}
}
