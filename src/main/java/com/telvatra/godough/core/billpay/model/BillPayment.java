package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughPayee;
import com.telvatra.godough.core.model.GoDoughPayment;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * Payment between a Source Account and a <code>BillPayPayee</code>.
 */

@TypeAnnotation
public class BillPayment extends GoDoughPayment implements GoDoughType {

	/**
	 * Leaves every field unset; billPaymentStatus stays null until setBillPaymentStatus is called.
	 */
	public BillPayment() {
		super();
	}

	/**
	 * Everything but the status goes to GoDoughPayment unchanged; the status starts null.
	 */
	public BillPayment(GoDoughPayee billpayPayee, GoDoughAccount sourceAccount, Calendar processDate, long amount, String memo) {
		super(billpayPayee, sourceAccount, processDate, amount, memo);
	}

	/**
	 * @return the billPaymentStatus
	 */
	public BillPaymentStatus getBillPaymentStatus() {
		return billPaymentStatus;
	}

	/**
	 * @param billPaymentStatus the billPaymentStatus to set
	 */
	public void setBillPaymentStatus(BillPaymentStatus billPaymentStatus) {
		this.billPaymentStatus = billPaymentStatus;
	}

	/**
	 * The status of the <code>BillPayment</code>.
	 */
	private BillPaymentStatus billPaymentStatus;

}
