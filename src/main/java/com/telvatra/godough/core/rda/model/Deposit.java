package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * A check deposit as sent: the account, the amount in cents and the JPEG of each face. The
 * server's answer is attached as {@link #getResponse()}.
 */
@TypeAnnotation
public class Deposit implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * A face of the check.
	 */
	public enum DepositSide {
		FRONT,
		BACK
	}

	private DepositAccount depositAccount;
	private long amount;
	private byte[] frontImage;
	private byte[] backImage;
	private String requestToken;
	private transient DepositStatus response;

	public DepositAccount getDepositAccount() {
		return depositAccount;
	}

	public void setDepositAccount(DepositAccount depositAccount) {
		this.depositAccount = depositAccount;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setFrontImage(byte[] frontImage) {
		this.frontImage = frontImage;
	}

	public void setBackImage(byte[] backImage) {
		this.backImage = backImage;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public DepositStatus getResponse() {
		return response;
	}

	public void setResponse(DepositStatus response) {
		this.response = response;
	}
}
