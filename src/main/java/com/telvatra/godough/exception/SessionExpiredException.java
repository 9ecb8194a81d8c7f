/*
 * Carries the caller's message with the error code fixed at 5002.
 */
package com.telvatra.godough.exception;

public class SessionExpiredException extends GoDoughException
{
    public SessionExpiredException(String message)
    {
        super(message, 5002);
    }
}
