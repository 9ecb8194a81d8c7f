/*
 * Holds a BillPayPayees list that has no setter or initializer, so the getter returns null until
 * the field is assigned.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * PaymentsPayees
 * 
 */
@SuppressWarnings("unused")
public class PaymentsPayees implements GoDoughType {

	private ArrayList<BillPayPayees> billPayPayees;

	public ArrayList<BillPayPayees> getBillPayPayees() {
		return billPayPayees;
	}

}
