package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.Calendar;

/**
 * Base of the payments of bill pay and person-to-person payments: who is paid, from which
 * account, on which date, how much (in cents) and the memo.
 */
@TypeAnnotation
public class GoDoughPayment implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private GoDoughPayee payee;
	private GoDoughAccount account;
	private Calendar date;
	private long amountCents;
	private String memo;

	public GoDoughPayment() {
	}

	public GoDoughPayment(GoDoughPayee payee, GoDoughAccount account, Calendar date, long amountCents, String memo) {
		this.payee = payee;
		this.account = account;
		this.date = date;
		this.amountCents = amountCents;
		this.memo = memo;
	}

	public GoDoughPayee getPayee() {
		return payee;
	}

	public GoDoughAccount getAccount() {
		return account;
	}

	public Calendar getDate() {
		return date;
	}

	public long getAmountCents() {
		return amountCents;
	}

	public String getMemo() {
		return memo;
	}
}
