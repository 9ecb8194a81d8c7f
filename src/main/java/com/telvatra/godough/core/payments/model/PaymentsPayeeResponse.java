/*
 * A status subtype with no fields of its own, whose protected constructor passes null to
 * GoDoughStatus.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughStatus;

/**
 * PaymentsPayeeResponse
 * 
 */
@SuppressWarnings("unused")
public class PaymentsPayeeResponse extends GoDoughStatus {

	protected PaymentsPayeeResponse() {
		super(null);
	}

}
