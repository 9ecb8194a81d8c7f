package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * Holds the payee list and the payment settings. Both are null until set.
 */
public class Payees implements GoDoughType {

	PaymentsSettings paymentsSettings;
	
	/**
	 * @return the paymentsSettings
	 */
	public PaymentsSettings getPaymentsSettings() {
		return paymentsSettings;
	}

	/**
	 * @param paymentsSettings the paymentsSettings to set
	 */
	public void setPaymentsSettings(PaymentsSettings paymentsSettings) {
		this.paymentsSettings = paymentsSettings;
	}

	List<BillPayPayees> payees;
	
	/**
	 * @param payees the payees to set
	 */
	public void setPayees(List<BillPayPayees> payees) {
		this.payees = payees;
	}

	/**
	 * @return the payees
	 */
	public List<BillPayPayees> getPayees() {
		// Returns the stored list itself, so changes the caller makes affect this object.
		return this.payees;
	}
	
}
