/*
 * Carries a pay-from account id, the bill pay accounts and the payment dates as one object. Plain
 * accessors do no checks, and each setter stores the list reference it is given as is.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * PaymentsAccountsDates
 * 
 */
@SuppressWarnings("unused")
public class PaymentsAccountsDates implements GoDoughType {
	private String payFromAccountId;
	private List<GoDoughAccount> billPayAccounts;
	/**
	 * The field name starts with a capital letter, so its setter can assign it without this.
	 * because the parameter name differs only in case.
	 */
	private List<PaymentPaymentDate> PaymentPaymentDates;

	/**
	 * @param payFromAccountId the payFromAccountId to set
	 */
	public void setPayFromAccountId(String payFromAccountId) {
		this.payFromAccountId = payFromAccountId;
	}

	/**
	 * @param billPayAccounts the billPayAccounts to set
	 */
	public void setBillPayAccounts(List<GoDoughAccount> billPayAccounts) {
		this.billPayAccounts = billPayAccounts;
	}

	public List<GoDoughAccount> getBillPayAccounts() {
		return billPayAccounts;
	}

	/**
	 * @param paymentPaymentDates the paymentPaymentDates to set
	 */
	public void setPaymentPaymentDates(List<PaymentPaymentDate> paymentPaymentDates) {
		PaymentPaymentDates = paymentPaymentDates;
	}

	/**
	 * Returns the same list reference that setPaymentPaymentDates stored, or null if it was never
	 * set.
	 */
	public List<PaymentPaymentDate> getPaymentPaymentDates() {
		return PaymentPaymentDates;
	}

	/**
	 * @return payFromAccountId
	 */
	public String getPayFromAccountId() {
		return payFromAccountId;
	}

}
