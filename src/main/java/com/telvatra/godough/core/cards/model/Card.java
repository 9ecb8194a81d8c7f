package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One of the member's cards (GET /Cards). {@code color} is the server's hex colour of the card,
 * without the leading '#'; {@code status} is the server's text, shown as it comes.
 */
@TypeAnnotation
public class Card implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private String cardId;
	private String accountId;
	private String name;
	private String lastDigits;
	private String status;
	private String color;

	public String getCardId() {
		return cardId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getName() {
		return name;
	}

	public String getLastDigits() {
		return lastDigits;
	}

	public String getStatus() {
		return status;
	}

	public String getColor() {
		return color;
	}
}
