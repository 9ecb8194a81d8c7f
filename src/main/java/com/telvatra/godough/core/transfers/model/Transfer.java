package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

/**
 * One transfer between two of the user's accounts, as sent to the server; the server's answer is
 * attached as its response.
 */
@TypeAnnotation
public class Transfer implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private GoDoughAccount fromAccount;
	private GoDoughAccount toAccount;
	private TransferOption transferOption;
	private long amount;
	private Calendar date;
	private String memo;
	private String requestToken;
	/**
	 * The server's answer; not sent with the transfer.
	 */
	private transient TransferStatus response;

	public Transfer(GoDoughAccount fromAccount, GoDoughAccount toAccount, TransferOption transferOption, long amount,
			Calendar date, String memo) {
		this.fromAccount = fromAccount;
		this.toAccount = toAccount;
		this.transferOption = transferOption;
		this.amount = amount;
		this.date = date;
		this.memo = memo;
	}

	public GoDoughAccount getFromAccount() {
		return fromAccount;
	}

	public GoDoughAccount getToAccount() {
		return toAccount;
	}

	public TransferOption getTransferOption() {
		return transferOption;
	}

	/**
	 * In cents.
	 */
	public long getAmount() {
		return amount;
	}

	public String getMemo() {
		return memo;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public TransferStatus getResponse() {
		return response;
	}

	public void setResponse(TransferStatus response) {
		this.response = response;
	}
}
