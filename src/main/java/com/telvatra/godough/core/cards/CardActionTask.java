/*
 * Submits one card action on a background thread and hands the resulting CardActionStatus to the
 * callback through the PrecomputedTask base.
 */
package com.telvatra.godough.core.cards;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Task that submits an action for a card
 */
public class CardActionTask extends PrecomputedTask<CardActionStatus>{
	private CardActions.Action action;
	private Card card;
	
	public CardActionTask(CardActions.Action action, Card card, TaskCallback<CardActionStatus> callback){
		super(null, callback);
		this.action = action;
		this.card = card;
	}

	@Override
	protected CardActionStatus runInBackground(Void... params)
			throws GoDoughException {
		// The action and card are fixed at construction. A GoDoughException from the server call
		// is passed on to the base task rather than caught here.
		return new CardsService().submitCardAction(action, card);
	}
}
