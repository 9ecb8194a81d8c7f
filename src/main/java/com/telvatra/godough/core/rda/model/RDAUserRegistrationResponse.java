/*
 * Registration result holding success, message, status and an RDAVelocity. Implementing
 * RdaVelocityStatus gives it that interface's status constants.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.core.model.GoDoughType;

public class RDAUserRegistrationResponse implements GoDoughType, RdaVelocityStatus {
    
    private boolean success;
    private String message;
    private RDAVelocity velocity;
    /**
     * Capitalised field name; getStatus returns it.
     */
    private String Status;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return Status;
    }

    /**
     * @return the velocity
     */
    public RDAVelocity getVelocity() {
        return velocity;
    }
    
}
