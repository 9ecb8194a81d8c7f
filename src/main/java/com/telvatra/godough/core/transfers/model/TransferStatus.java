/*
 * Carries the outcome of a transfer request: a success flag, a general message, a cutoff message,
 * a confirmation number and a scheduled date. Only getters exist, so callers can read it but not
 * change it, and any unfilled field reads as null or false.
 */
package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

@TypeAnnotation
public class TransferStatus implements GoDoughType {

    private boolean successful;
    private String cutoffMessage;
	private String message;
    private String confirmationNumber;
    private Calendar scheduledDate;

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getCutoffMessage() {
        return cutoffMessage;
    }

    public Calendar getScheduledDate() {
        return scheduledDate;
    }

}
