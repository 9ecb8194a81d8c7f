/*
 * Holds a wire debit account's name and balance, with no constructor logic or accessors.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class WireDebitAccount implements GoDoughType {

	@SuppressWarnings("unused")
	private long fiDefinedBalance;

	@SuppressWarnings("unused")
	private String debitAccountName;
}
