/*
 * A payee paid by check, adding a mailing address (two lines, city, state code and postal code) to
 * the base fields. The address is kept in private fields that can only be reached through the
 * field-code switches. Business and electronic payees extend this class, so their unmatched codes
 * pass through here before AbstractPayee. In each class getFieldFlags, setField and getField must
 * list the same codes so the mask matches what the switches accept.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeByCheck extends AbstractPayee {

	// address1 (128), address2 (256), city (512), state (1024) and postal code (2048)
	@Override
	public int getFieldFlags() {
		// Adds 128 + 256 + 512 + 1024 + 2048 = 3968 to the base mask of 393319, giving 397287.
		return (super.getFieldFlags() + 128 + 256 + 512 + 1024 + 2048);

	}

	/**
	 * The type string for this kind; subclasses override it with their own.
	 */
	@Override
	public String getPayeeType() {
		return "check";
	}

	private String payeeAddress1;

	private void setPayeeAddress1(String payeeAddress1) {
		this.payeeAddress1 = payeeAddress1;
	}
	
	private String getPayeeAddress1() {
		return payeeAddress1;
	}

	private String payeeAddress2;

	private void setPayeeAddress2(String payeeAddress2) {
		this.payeeAddress2 = payeeAddress2;
	}
	
	private String getPayeeAddress2() {
		return payeeAddress2;
	}

	private String payeeCity;

	private void setPayeeCity(String payeeCity) {
		this.payeeCity = payeeCity;
	}
	
	private String getPayeeCity() {
		return payeeCity;
	}

	private String payeePostalCode;
	
	private void setPayeePostalCode(String payeePostalCode) {
		this.payeePostalCode = payeePostalCode;
	}
	
	private String getPayeePostalCode() {
		return payeePostalCode;
	}

	private String payeeStateCode;

	private void setPayeeStateCode(String payeeStateCode) {
		this.payeeStateCode = payeeStateCode;
	}
	
	private String getPayeeStateCode() {
		return payeeStateCode;
	}

	/**
	 * Handles the five address codes here. Any other code goes to AbstractPayee, and its boolean
	 * result is returned as is.
	 */
	@Override
	public boolean setField(int fieldType, Object value) {
		boolean retVal = true;
		switch (fieldType) {
			case 128:
				setPayeeAddress1((String) value);
				break;
			case 256:
				setPayeeAddress2((String) value);
				break;
			case 512:
				setPayeeCity((String) value);
				break;
			case 1024:
				setPayeeStateCode((String) value);
				break;
			case 2048:
				setPayeePostalCode((String) value);
				break;
			default:
				retVal = super.setField(fieldType, value);
				break;
		}
		return retVal;
	}

	/**
	 * An unknown code returns whatever AbstractPayee returns, null included.
	 */
	@Override
	public Object getField(int fieldType) {
		Object retVal;
		switch (fieldType) {
			case 128:
				retVal = getPayeeAddress1();
				break;
			case 256:
				retVal = getPayeeAddress2();
				break;
			case 512:
				retVal = getPayeeCity();
				break;
			case 1024:
				retVal = getPayeeStateCode();
				break;
			case 2048:
				retVal = getPayeePostalCode();
				break;
			default:
				retVal = super.getField(fieldType);
				break;
		}
		return retVal;
	}
}
