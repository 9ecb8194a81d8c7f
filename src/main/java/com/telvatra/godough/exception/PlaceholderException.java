/*
 * Has no message and error code 0; only package code or subclasses may construct it.
 */
package com.telvatra.godough.exception;

public class PlaceholderException extends GoDoughException
{
    protected PlaceholderException()
    {
        super(null, 0);
    }
}
