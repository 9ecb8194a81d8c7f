/*
 * Result of a two-factor code check; TwoFactorCodeCheckTask tests the success flag and puts the
 * message into its exception.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorCodeCheckResponse implements GoDoughType {

    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
