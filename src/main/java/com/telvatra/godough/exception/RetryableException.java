/*
 * Carries a message and error code plus a retryable flag that is fixed at construction and read
 * back through getRetryable.
 */
package com.telvatra.godough.exception;

public class RetryableException extends GoDoughException {

    private boolean retryable;

    public RetryableException(String message, int errorCode, boolean retryable) {
        super(message, errorCode);
        this.retryable = retryable;
    }

    public boolean getRetryable() {
        return this.retryable;
    }
}
