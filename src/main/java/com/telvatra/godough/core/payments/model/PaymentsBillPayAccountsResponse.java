/*
 * Holds the bill pay accounts, but with no setter or initializer here, getBillPayAccounts returns
 * null until the field is assigned by other means.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * PaymentsBillPayAccountsResponse
 * 
 */
@TypeAnnotation
@SuppressWarnings("unused")
public class PaymentsBillPayAccountsResponse implements GoDoughType {

	private List<GoDoughAccount> billPayAccounts;

	public List<GoDoughAccount> getBillPayAccounts() {
		return this.billPayAccounts;
	}

}
