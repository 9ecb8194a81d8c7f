/*
 * An electronic payee that keeps the check payee's address and adds bank routing number, account
 * number and account type under codes 8192, 16384 and 32768. These are handled before any code
 * reaches PayeeByCheck.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByElectronic extends PayeeByCheck {


	// routing number (8192), account number (16384) and account type (32768)
	@Override
	public int getFieldFlags() {
		// 397287 + 8192 + 16384 + 32768 = 454631. The business codes are not included, so
		// hasFlags(4096) is false here.
		return super.getFieldFlags() + 8192 + 16384 + 32768;
	}

	@Override
	public String getPayeeType() {
		return "electronic";
	}


	private String payeeFiAccountNumber;
	
	private void setPayeeFiAccountNumber(String payeeFiAccountNumber) {
		this.payeeFiAccountNumber = payeeFiAccountNumber;
	}
	
	private String getPayeeFiAccountNumber() {
		return payeeFiAccountNumber;
	}

	private String PayeeFiAccountType;
	
	private void setPayeeFiAccountType(String PayeeFiAccountType) {
		this.PayeeFiAccountType = PayeeFiAccountType;
	}
	
	private String getPayeeFiAccountType() {
		return PayeeFiAccountType;
	}

	private String payeeFiRoutingNumber;
	
	private void setPayeeFiRoutingNumber(String payeeFiRoutingNumber) {
		this.payeeFiRoutingNumber = payeeFiRoutingNumber;
	}
	
	private String getPayeeFiRoutingNumber() {
		return payeeFiRoutingNumber;
	}

	/**
	 * Each of the three bank codes casts the value to String, and every other code goes to
	 * PayeeByCheck.
	 */
	@Override
	public boolean setField(int fieldType, Object value) {
		boolean retVal = true;
		switch (fieldType) {
			case 8192:
				setPayeeFiRoutingNumber((String) value);
				break;
			case 16384:
				setPayeeFiAccountNumber((String) value);
				break;
			case 32768:
				setPayeeFiAccountType((String) value);
				break;
			default:
				retVal = super.setField(fieldType, value);
				break;
		}
		return retVal;
	}

	/**
	 * Codes other than the three bank codes are read through PayeeByCheck, then AbstractPayee,
	 * then the pay-from info.
	 */
	@Override
	public Object getField(int fieldType) {
		Object retVal;
		switch (fieldType) {
			case 8192:
				retVal = getPayeeFiRoutingNumber();
				break;
			case 16384:
				retVal = getPayeeFiAccountNumber();
				break;
			case 32768:
				retVal = getPayeeFiAccountType();
				break;
			default:
				retVal = super.getField(fieldType);
				break;
		}
		return retVal;
	}
}
