package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * Wrapper for a list of bill pay payees.
 */
public class BillPayPayees implements GoDoughType {

    /**
	 * @return the billPayPayees
	 */
	public ArrayList<BillPayPayee> getBillPayPayees() {
		// Nothing here assigns the list, so this is null until the field is set from outside.
		return billPayPayees;
	}

	private ArrayList<BillPayPayee> billPayPayees;
}
