package com.telvatra.godough.core.wires.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One of the user's wires as the server lists it: what the list shows (title, subtitle, amount),
 * its status and the debit account it is paid from. The sequence number names it to the server.
 */
@TypeAnnotation
public class Wire implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private long sequenceNumber;
	private String title;
	private String subtitle;
	private long amount;
	private String displayAmount;
	private String debitAccountName;
	/**
	 * "AP" for a wire awaiting approval.
	 */
	private String statusCode;
	/**
	 * The status as the user reads it.
	 */
	private String status;
	private WireStatus wireStatus;

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * In cents.
	 */
	public long getAmount() {
		return amount;
	}

	public String getDisplayAmount() {
		return displayAmount;
	}

	public String getDebitAccountName() {
		return debitAccountName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The answer to the last submit or approval of this wire; null before one.
	 */
	public WireStatus getWireStatus() {
		return wireStatus;
	}

	public void setWireStatus(WireStatus wireStatus) {
		this.wireStatus = wireStatus;
	}
}
