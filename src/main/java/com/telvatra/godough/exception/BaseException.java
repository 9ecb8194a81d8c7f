/*
 * Carries no message and error code 0; only subclasses or package code can construct it.
 */
package com.telvatra.godough.exception;

public class BaseException extends GoDoughException
{
    protected BaseException()
    {
        super(null, 0);
    }
}
