package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * Wrapper for a list of bill pay accounts.
 */
@TypeAnnotation
public class BillPayAccountsResponse implements GoDoughType {

    /**
	 * @return the billPayAccounts
	 */
	public List<GoDoughAccount> getBillPayAccounts() {
		// Nothing in this class assigns the list, so this returns null until the field is set from
		// outside.
		return billPayAccounts;
	}

	private List<GoDoughAccount> billPayAccounts;
}
