/*
 * Payment outcome status extending GoDoughStatus with a success flag that stays false unless set
 * elsewhere, since this class has no setter for it.
 */
package com.telvatra.godough.core.accounts.creditcard.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;

/**
 * PaymentStatus
 * <p>
 * PaymentStatus model
 */
@TypeAnnotation
public class PaymentStatus extends GoDoughStatus {
	
	private boolean successful;
	
	/**
	 * Default constructor
	 */
	protected PaymentStatus() {
		super(null);
	}

	public boolean isSuccessful() {
		return successful;
	}
}
