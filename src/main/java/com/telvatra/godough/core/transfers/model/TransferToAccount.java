package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.AccountHolder;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

/**
 * An account that money can go to from the chosen from-account, with the kinds of transfer it
 * takes (none for a plain transfer) and the earliest day a transfer to it can be made.
 */
@TypeAnnotation
public class TransferToAccount implements GoDoughType, AccountHolder {
	private static final long serialVersionUID = 1L;

	private GoDoughAccount account = new GoDoughAccount();
	private List<TransferOption> transferOptions;
	private Calendar earliestTransferDate;

	@Override
	public GoDoughAccount getAccount() {
		return account;
	}

	/**
	 * The name the account is shown under.
	 */
	public void setDisplayName(String displayName) {
		account.setName(displayName);
	}

	@Override
	public void setName(String name) {
		setDisplayName(name);
	}

	public boolean hasTransferOptions() {
		return transferOptions != null && !transferOptions.isEmpty();
	}

	public List<TransferOption> getTransferOptions() {
		return transferOptions;
	}

	/**
	 * Null when a transfer can be made at once.
	 */
	public Calendar getEarliestTransferDate() {
		return earliestTransferDate;
	}
}
