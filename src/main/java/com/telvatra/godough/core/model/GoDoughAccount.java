package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.format.AmountColors;

/**
 * One of the user's accounts. Amounts are in cents.
 * <p>
 * {@code type} is the account's family ("Deposit", "Loan", "Credit"), which decides the actions
 * offered on it; {@code accountType} is the kind ("Checking", "Savings", "Credit Card", "OTHER"
 * for accounts without transactions...); {@code description} is the line shown under the name.
 */
@TypeAnnotation
public class GoDoughAccount implements GoDoughType, AccountHolder {
	private static final long serialVersionUID = 1L;

	/**
	 * The balances an account can show.
	 */
	public enum BalanceType {
		AVAILABLE, CURRENT
	}

	private String id;
	private String name;
	private String description;
	private String type;
	private String accountType;
	private String accountNumber;
	private boolean hidden;
	/**
	 * Which balance the account lists show; null for an account without a balance.
	 */
	private BalanceType balanceType;
	private long availableBalance;
	private long currentBalance;
	private String availableBalanceLabel;
	private String currentBalanceLabel;
	private String balanceDisclosure;
	private boolean runningBalance;
	/**
	 * The name of the group the account is listed in.
	 */
	private String header;
	/**
	 * Details loaded separately, such as a credit card's.
	 */
	private Object details;
	/**
	 * Whether the account is the one picked in a list; never sent.
	 */
	private transient boolean selected;

	public GoDoughAccount() {
	}

	/**
	 * An account stands for itself.
	 */
	@Override
	public GoDoughAccount getAccount() {
		return this;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Same as {@link #getName()}.
	 */
	public String getAccountName() {
		return getName();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * The opposite of {@link #isHidden()}.
	 */
	public boolean isVisible() {
		return !hidden;
	}

	public void setVisible(boolean visible) {
		this.hidden = !visible;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean hasBalance() {
		return balanceType != null;
	}

	public BalanceType getBalanceType() {
		return balanceType;
	}

	/**
	 * The balance the lists show, as chosen by {@link #getBalanceType()}; 0 without one.
	 */
	public long getBalance() {
		if (balanceType == BalanceType.CURRENT) {
			return currentBalance;
		}
		return balanceType == BalanceType.AVAILABLE ? availableBalance : 0;
	}

	public String getBalanceText() {
		return AmountColors.formatAmount(getBalance());
	}

	public long getAvailableBalance() {
		return availableBalance;
	}

	public String getAvailableBalanceText() {
		return AmountColors.formatAmount(availableBalance);
	}

	public String getAvailableBalanceLabel() {
		return availableBalanceLabel;
	}

	public long getCurrentBalance() {
		return currentBalance;
	}

	public String getCurrentBalanceText() {
		return AmountColors.formatAmount(currentBalance);
	}

	public String getCurrentBalanceLabel() {
		return currentBalanceLabel;
	}

	/**
	 * The FI's explanation of the balances.
	 */
	public String getBalanceDisclosure() {
		return balanceDisclosure;
	}

	/**
	 * Whether the transactions of this account carry the balance after each of them.
	 */
	public boolean hasRunningBalance() {
		return runningBalance;
	}

	public Object getDetails() {
		return details;
	}

	public void setDetails(Object details) {
		this.details = details;
	}
}
