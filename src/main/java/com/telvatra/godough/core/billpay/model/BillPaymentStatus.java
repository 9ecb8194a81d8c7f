/*
 * Status for one bill payment, adding only whether the bill was paid.
 */
package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A status for an individual <code>BillPayment</code>.
 */
@TypeAnnotation
public class BillPaymentStatus extends GoDoughStatus implements GoDoughType {

	/**
	 * @return the wasBillPaid
	 */
	public boolean isWasBillPaid() {
		return wasBillPaid;
	}

	private boolean wasBillPaid;

	/**
	 * Passes null to the GoDoughStatus constructor and leaves wasBillPaid false; being protected,
	 * only subclasses and this package can call it.
	 */
	protected BillPaymentStatus() {
		super(null);
	}
}
