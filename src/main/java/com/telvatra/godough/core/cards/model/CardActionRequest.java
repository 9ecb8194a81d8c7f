package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * The body of PUT /Cards (which actions a card allows) and POST /Cards (do one). The action is
 * the server's number of a {@link CardActions.Action}; left unset, it is not sent.
 */
@TypeAnnotation
public class CardActionRequest implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String cardId;
	private String accountId;
	private String requestToken;
	private Integer action;

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
