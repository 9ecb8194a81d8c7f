package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

/**
 * The FI's texts for an account that a feature opened from the account list cannot find, one
 * per feature, each with a switch. An empty text falls back to the app's own.
 */
@TypeAnnotation
public class QuickNavMessage implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private boolean showTransfersMessage;
	private String transfersMessage;
	private boolean showDepositsMessage;
	private String depositsMessage;
	private boolean showPaymentsMessage;
	private String paymentsMessage;

	public boolean showTransfersMessage() {
		return showTransfersMessage;
	}

	public String getTransfersMessage() {
		return transfersMessage;
	}

	public boolean showDepositsMessage() {
		return showDepositsMessage;
	}

	public String getDepositsMessage() {
		return depositsMessage;
	}

	public boolean showPaymentsMessage() {
		return showPaymentsMessage;
	}

	public String getPaymentsMessage() {
		return paymentsMessage;
	}
}
