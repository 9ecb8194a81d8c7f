package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * Plain address holder with no field codes, so the flag-based setField and getField do not apply.
 * The formatted address is stored separately and is not rebuilt when the parts change.
 */
public class PayeeContactsAddress implements GoDoughType {

	private String payeeAddress1;
	
	private String payeeCity;
	
	private String payeeFormattedAddress;
	
	private String payeePostalCode;
	
	private String payeeStateCode;

	/**
	 * @return the payeeAddress1
	 */
	public String getPayeeAddress1() {
		return payeeAddress1;
	}

	/**
	 * @param payeeAddress1 the payeeAddress1 to set
	 */
	public void setPayeeAddress1(String payeeAddress1) {
		this.payeeAddress1 = payeeAddress1;
	}

	/**
	 * @return the payeeCity
	 */
	public String getPayeeCity() {
		return payeeCity;
	}

	/**
	 * @param payeeCity the payeeCity to set
	 */
	public void setPayeeCity(String payeeCity) {
		this.payeeCity = payeeCity;
	}

	/**
	 * @return the payeeFormattedAddress
	 */
	public String getPayeeFormattedAddress() {
		return payeeFormattedAddress;
	}

	/**
	 * @param payeeFormattedAddress the payeeFormattedAddress to set
	 */
	public void setPayeeFormattedAddress(String payeeFormattedAddress) {
		this.payeeFormattedAddress = payeeFormattedAddress;
	}

	/**
	 * @return the payeePostalCode
	 */
	public String getPayeePostalCode() {
		return payeePostalCode;
	}

	/**
	 * @param payeePostalCode the payeePostalCode to set
	 */
	public void setPayeePostalCode(String payeePostalCode) {
		this.payeePostalCode = payeePostalCode;
	}

	/**
	 * @return the payeeStateCode
	 */
	public String getPayeeStateCode() {
		return payeeStateCode;
	}

	/**
	 * @param payeeStateCode the payeeStateCode to set
	 */
	public void setPayeeStateCode(String payeeStateCode) {
		this.payeeStateCode = payeeStateCode;
	}
}
