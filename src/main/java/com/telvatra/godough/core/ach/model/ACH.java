package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

/**
 * One ACH batch: who it is for, its debit and credit totals (cents), the days it may take effect
 * on, and whether it can be initiated now (if not, the message tells why) and with which offset
 * accounts.
 */
@TypeAnnotation
public class ACH implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String companyName;
	private String code;
	private long debitAmount;
	private long creditAmount;
	private List<Calendar> validDates;
	private boolean offsetAccountRequired;
	private boolean initiationAllowed;
	private String initiationMessage;
	private List<OffsetAccount> offsetAccounts;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCode() {
		return code;
	}

	public long getDebitAmount() {
		return debitAmount;
	}

	public String getDebitAmountFormatted() {
		return AmountColors.formatAmount(debitAmount);
	}

	public long getCreditAmount() {
		return creditAmount;
	}

	public String getCreditAmountFormatted() {
		return AmountColors.formatAmount(creditAmount);
	}

	public List<Calendar> getValidDates() {
		return validDates;
	}

	public boolean isOffsetAccountRequired() {
		return offsetAccountRequired;
	}

	public boolean isInitiationAllowed() {
		return initiationAllowed;
	}

	public String getInitiationMessage() {
		return initiationMessage;
	}

	public List<OffsetAccount> getOffsetAccounts() {
		return offsetAccounts;
	}
}
