package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughStatus;

/**
 * The answer of POST /Cards: whether the action was done, and the server's message.
 */
@TypeAnnotation
public class CardActionStatus extends GoDoughStatus {
	private static final long serialVersionUID = 1L;

	private boolean successful;

	public CardActionStatus() {
		super(null);
	}

	public boolean isSuccessful() {
		return successful;
	}
}
