package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;
import java.util.List;

/**
 * One transaction of an account. Amounts are in cents; {@code balance} is the account's balance
 * after a posted transaction (pending ones carry none). {@code transactionType} is the server's
 * "Debit", "Credit" or "Check".
 */
@TypeAnnotation
public class AccountTransaction implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String id;
	private Calendar date;
	private String description;
	private long amount;
	private long balance;
	private boolean pending;
	private String referenceNumber;
	private String transactionType;
	private List<CheckImageData> checkImages;
	/**
	 * Set by the list for the first pending and the first posted row, which carry the section
	 * headers.
	 */
	private transient boolean showHeader;

	public String getId() {
		return id;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * The date as the lists show it, e.g. "05/18/2025".
	 */
	public String getTransactionDate() {
		return AmountColors.format(date);
	}

	public String getDescription() {
		return description;
	}

	public long getAmount() {
		return amount;
	}

	public String getFormattedAmount() {
		return AmountColors.formatAmount(amount);
	}

	public long getBalance() {
		return balance;
	}

	public String getFormattedBalance() {
		return AmountColors.formatAmount(balance);
	}

	public boolean isPending() {
		return pending;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * The images of the checks of this transaction (CheckImageData); null when it has none.
	 */
	public List<CheckImageData> getCheckImages() {
		return checkImages;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * The header of this transaction's section: pending or posted, in the words of the account's
	 * kind (a card has charges).
	 */
	public String getHeaderText(GoDoughAccount account) {
		boolean card = account != null && AccountGroup.CREDIT_CARD_TYPE.equals(account.getAccountType());
		int text = pending ? (card ? R.string.accounts_pending_charges : R.string.accounts_pending_transactions)
				: (card ? R.string.accounts_posted_charges : R.string.accounts_posted_transactions);
		return GoDoughApp.getAppContext().getString(text);
	}
}
