/*
 * A company payee, which is a check payee plus account number and account holder name; those two
 * codes are handled first and every other code goes to PayeeByCheck.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeBusiness extends PayeeByCheck {

	// account number (4096) and account holder name (65536)
	@Override
	public int getFieldFlags() {
		// Adds 4096 + 65536 to the check payee's mask, so hasFlags(4096) is true here but false on
		// a plain PayeeByCheck.
		return super.getFieldFlags() + 4096 + 65536;
	}

	@Override
	public String getPayeeType() {
		return "company";
	}

	private String accountHolderName;


	public String getAccountHolderName() {
		return accountHolderName;
	}

	public void setAccountHolderName(String accountHolderName) {
		this.accountHolderName = accountHolderName;
	}

	private String accountNumber;

	private String getAccountNumber() {
		return accountNumber;
	}

	private void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Codes are tried in this order: this class, then PayeeByCheck's address codes, then
	 * AbstractPayee, then the pay-from info.
	 */
	@Override
	public boolean setField(int fieldType, Object value) {
		boolean retVal = true;
		switch (fieldType) {
			case 4096:
				setAccountNumber((String) value);
				break;
			case 65536:
				setAccountHolderName((String) value);
				break;
			default:
				retVal = super.setField(fieldType, value);
				break;
		}
		return retVal;
	}

	/**
	 * The account number has only a private getter, so code 4096 is the only way to read it from
	 * outside.
	 */
	@Override
	public Object getField(int fieldType) {
		Object retVal;
		switch (fieldType) {
			case 4096:
				retVal = getAccountNumber();
				break;
			case 65536:
				retVal = getAccountHolderName();
				break;
			default:
				retVal = super.getField(fieldType);
				break;
		}
		return retVal;
	}

}
