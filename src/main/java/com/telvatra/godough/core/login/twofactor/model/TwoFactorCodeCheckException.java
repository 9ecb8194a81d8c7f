/*
 * Signals a failed two-factor code check, passing the message and the fixed code 1000 upward.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.exception.GoDoughException;

public class TwoFactorCodeCheckException extends GoDoughException {
    public TwoFactorCodeCheckException(String msg){
        super(msg,1000);
    }
}
