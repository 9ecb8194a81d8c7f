package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Multi Factor Response
 */
@TypeAnnotation
public class MFAResponse implements GoDoughType {
    /**
     * GoDough redirection
     */
    private GoDoughRedirect redirect;

    /**
     * Boolean, success or not
     */
    private boolean isSuccess;
    /**
     * Boolean, account is blocked or not
     */
    private boolean isBlocked;

    /**
     * text message (if applicable)
     */
    private String message;

    /**
     * Leaves every field at its default: not successful, not blocked, no redirect and no message.
     */
    public MFAResponse() {
    }

    /**
     * Assume redirect -> true
     */
    public MFAResponse(GoDoughRedirect redirect) {
        this.isSuccess = true;
        this.redirect = redirect;
    }

    /**
     * The redirect is HOME whatever the outcome; a null Boolean throws NullPointerException when
     * unboxed.
     */
    public MFAResponse(Boolean success) {
        this.isSuccess = success;
        this.redirect = new GoDoughRedirect(GoDoughRedirect.RedirectType.HOME);
    }

    /**
     * Success stays false and getRedirect returns null for this form.
     */
    public MFAResponse(boolean isBlocked, String message) {
        this.isBlocked = isBlocked;
        this.message = message;
    }

    /**
     * Boolean, success or not
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Boolean, account is blocked or not
     */
    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * text message, if one
     */
    public String getMessage() {
        return message;
    }

    /**
     * GoDough redirection 
     */
    public GoDoughRedirect getRedirect() {
        return redirect;
    }
}
