package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One past deposit: its id, the day it was made (as shown), the amount in cents, the account and
 * whether the bank took it.
 */
@TypeAnnotation
public class DepositTransaction implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String id;
	private String displayDate;
	private long amount;
	private String accountName;
	private boolean successful;
	private String message;

	public String getId() {
		return id;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public long getAmount() {
		return amount;
	}

	public String getAccountName() {
		return accountName;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getMessage() {
		return message;
	}
}
