/*
 * Outcome of an ACH batch initiation: whether the batch was started, a message and a confirmation
 * number. Only getters exist, so a new instance reports false and nulls.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class ACHStatus implements GoDoughType {

    private boolean wasBatchInitiated;

    private String message;

    private String confirmationNumber;

    public boolean isWasBatchInitiated() {
        return wasBatchInitiated;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

}
