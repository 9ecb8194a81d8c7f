/*
 * Wraps a list of DepositAccount items; the getter hands back the stored list itself, which is
 * null until filled.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class DepositAccountResponse implements GoDoughType {

	private List<DepositAccount> rdaAccounts;

	/**
	 * @return the deposit accounts
	 */
	public List<DepositAccount> getRdaAccounts() {
		return rdaAccounts;
	}

}
