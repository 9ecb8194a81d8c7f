/*
 * Base for every payee kind, keeping id, name, nickname and phone number behind integer field
 * codes that are single bits, so a set of codes fits in one int mask. setField and getField switch
 * on a code, and any code this class does not own goes to the attached PayFromAccountInfo.
 * Subclasses handle their own codes first and pass the rest to super, so a lookup runs subclass,
 * then this class, then the pay-from info. getFieldFlags is the mask of codes an instance answers
 * to, and hasFlags tests against it.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

public abstract class AbstractPayee implements GoDoughType {

	public abstract String getPayeeType();

	/**
	 * Adds the masks instead of ORing them, which gives the same result only because the two share
	 * no bit: 393248 + 71 = 393319. Subclasses add their own bits on top, so a code already in the
	 * mask would carry into another bit.
	 */
	public int getFieldFlags() {
		return (PayFromAccountInfo.getSupportedFlags() + AbstractPayee.BASE_FIELD_FLAGS);
	}

	private String payeeNickname;
	private String payeeId;
	private String payeeName;
	private String payeePhoneNumber;
	private PayFromAccountInfo payFromAccountInfo;

	public void setPayFromAccountInfo(PayFromAccountInfo payFromAccountInfo) {
		this.payFromAccountInfo = payFromAccountInfo;
	}
	
	// id (1), name (2), nickname (4) and phone number (64)
	private static final int BASE_FIELD_FLAGS = 1 | 2 | 4 | 64;

	private void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	private void setPayeeNickname(String payeeNickname) {
		this.payeeNickname = payeeNickname;
	}

	private void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	private void setPayeePhoneNumber(String payeePhoneNumber) {
		this.payeePhoneNumber = payeePhoneNumber;
	}
	
	private String getPayeeId() {
		return payeeId;
	}

	private String getPayeeNickname() {
		return payeeNickname;
	}

	private String getPayeeName() {
		return payeeName;
	}

	private String getPayeePhoneNumber() {
		return payeePhoneNumber;
	}


	/**
	 * True only when every bit in flags is in the mask. For example, 1|128 on a PayeeP2P gives
	 * false because 128 is not in its mask, and flags 0 always gives true.
	 */
	public final boolean hasFlags(int flags) {
		return ((getFieldFlags() & flags) == flags);
	}

	/**
	 * Returns true when the value was stored here or by the pay-from info. The four base codes
	 * cast the value to String, so any other type throws ClassCastException.
	 */
	public boolean setField(int fieldType, Object value) {
		boolean retVal = true;
		switch (fieldType) {
			case 1:
				setPayeeId((String) value);
				break;
			case 2:
				setPayeeName((String) value);
				break;
			case 4:
				setPayeeNickname((String) value);
				break;
			case 64:
				setPayeePhoneNumber((String) value);
				break;
			default:
				// Without pay-from info, a code not owned here is dropped and false is returned.
				if (payFromAccountInfo != null)
					retVal = payFromAccountInfo.setField(fieldType, value);
				else
					retVal = false;
				break;
		}
		return retVal;
	}
	
	/**
	 * Returns null for an unknown code or when no pay-from info is attached, so null does not tell
	 * an unset field from an unsupported one.
	 */
	public Object getField(int fieldType) {
		Object retVal = null;
		switch (fieldType) {
			case 1:
				retVal = getPayeeId();
				break;
			case 4:
				retVal = getPayeeNickname();
				break;
			case 2:
				retVal = getPayeeName();
				break;
			case 64:
				retVal = getPayeePhoneNumber();
				break;
			default:
				if (payFromAccountInfo != null) {
					retVal = payFromAccountInfo.getField(fieldType);
				}
				break;
		}
		return retVal;
	}
	
	/**
	 * @return the payFromAccountInfo
	 */
	public PayFromAccountInfo getPayFromAccountInfo() {
		return this.payFromAccountInfo;
	}
}
