/*
 * Carries the outcome of one deposit: a success flag, a transaction id, an error message and an
 * RDAVelocity. There are no setters, so this class only reads values that were put into its fields
 * elsewhere.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class DepositStatus implements GoDoughType{
	private boolean WasDepositSuccessful;
	private String transactionId;
	private String errorMessage;
	private RDAVelocity velocity;

	public boolean isWasDepositSuccessful() {
		return WasDepositSuccessful;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

    /**
     * @return the velocity
     */
    public RDAVelocity getVelocity() {
        return velocity;
    }
}
