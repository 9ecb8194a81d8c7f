/*
 * Result of a fingerprint enrollment, holding a success flag, a message, a token and a setup flag.
 */
package com.telvatra.godough.core.prefmenu.model;

import com.telvatra.godough.core.model.GoDoughType;

public class FingerprintEnrollmentResponse implements GoDoughType {

    boolean success;
    String message;
    String token;


    /**
     * Stays true unless setSetupFingerprint clears it.
     */
    boolean setupFingerprint = true;

    public void setSetupFingerprint(boolean setupFingerprint) {
        this.setupFingerprint = setupFingerprint;
    }

    public boolean isSetupFingerprint() {
        return setupFingerprint;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}
