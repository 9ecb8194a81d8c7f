/*
 * An email payee with the base fields plus email (8) and keyword (16) but no check address.
 * Address codes fall through to AbstractPayee and then to the pay-from info, which rejects them.
 */
package com.telvatra.godough.core.payments.model;

public class PayeeP2P extends AbstractPayee {

	@Override
	public String getPayeeType() {
		return "email";
	}

	// keyword (16) and email (8)
	@Override
	public int getFieldFlags() {
		// 393319 + 16 + 8 = 393343.
		return super.getFieldFlags() + 16 + 8;
	}
	
	private String keyword;
	
	private void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	private String getKeyword() {
		return keyword;
	}

	private String payeeEmail;
	
	private void setPayeeEmail(String payeeEmail) {
		this.payeeEmail = payeeEmail;
	}
	
	private String getPayeeEmail() {
		return payeeEmail;
	}

	/**
	 * The two email codes cast the value to String, and any other code goes to AbstractPayee.
	 */
	@Override
	public boolean setField(int fieldType, Object value) {
		boolean retVal = true;
		switch (fieldType) {
			case 8:
				setPayeeEmail((String) value);
				break;
			case 16:
				setKeyword((String) value);
				break;
			default:
				retVal = super.setField(fieldType, value);
				break;
		}
		return retVal;
	}

	@Override
	public Object getField(int fieldType) {
		Object retVal;
		switch (fieldType) {
			case 8:
				retVal = getPayeeEmail();
				break;
			case 16:
				retVal = getKeyword();
				break;
			default:
				retVal = super.getField(fieldType);
				break;
		}
		return retVal;
	}

}
