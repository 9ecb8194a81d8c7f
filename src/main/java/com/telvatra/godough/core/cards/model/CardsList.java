package com.telvatra.godough.core.cards.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of GET /Cards.
 */
@TypeAnnotation
public class CardsList implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private List<Card> cards;

	/**
	 * Never null: an empty list when the server sends none.
	 */
	public List<Card> getCards() {
		return cards != null ? cards : new ArrayList<Card>();
	}
}
