/*
 * Outgoing wire request carrying a sequence number, request token, debit account name and PIN;
 * values go in only through setters, and no getters exist.
 */
package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class WiresRequest implements GoDoughType{

	@SuppressWarnings("unused")
	private long sequenceNumber;

	@SuppressWarnings("unused")
	private String requestToken;

	@SuppressWarnings("unused")
	private String debitAccountName;

	@SuppressWarnings("unused")
	private String pin;

	/**
	 * Until each setter is called, the sequence number stays 0 and the strings stay null.
	 */
	public WiresRequest() {
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setDebitAccountName(String debitAccountName) {
		this.debitAccountName = debitAccountName;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
}
