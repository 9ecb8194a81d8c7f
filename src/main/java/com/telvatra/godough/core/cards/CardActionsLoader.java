/*
 * Loader that fetches the allowed CardActions for the card given at construction by calling
 * CardsService.getCardActions during the background load.
 */
package com.telvatra.godough.core.cards;

import android.content.Context;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class CardActionsLoader  extends AbstractGoDoughLoader<CardActions> {

	private Card card;
	
	public CardActionsLoader(Context context, Card card) {
		super(context);
		this.card = card;
	}

	@Override
	protected CardActions onBackgroundLoad() {
		return new CardsService().getCardActions(card);
	}
}
