/*
 * Talks to the /Cards endpoint of the mobile API: GET lists the member's cards, PUT with a card
 * and account id returns the actions allowed for that card, and POST submits one action. Every
 * method validates the session first. Both per-card calls send a CardActionRequest carrying the
 * card id, the account id and a request token.
 */
package com.telvatra.godough.core.cards;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActionRequest;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.cards.model.CardsList;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class CardsService extends MobileApiService {

	public CardActionStatus submitCardAction(CardActions.Action action, Card card) throws GoDoughException {
		SessionManager.validateSession();
		CardActionRequest request = new CardActionRequest();
		request.setCardId(card.getCardId());
		request.setAccountId(card.getAccountId());
		request.setRequestToken(getRequestToken());
		switch(action){
		
		case ACTIVATE:
		case REORDER:
		case REPORT:
		case SUSPEND:
			// The server numbers the actions starting at 1
			request.setAction(action.ordinal()+1);
			JsonRequest<CardActionStatus> jsonRequest = new JsonRequest<>(CardActionStatus.class);
			// jsonRequest parses the response into a CardActionStatus, while the body is the
			// request serialized as JSON.
			return getClient().post("/Cards", jsonRequest, new JsonRequest<>(CardActionRequest.class).serialize((request)));
		default:
			// Only reached for an Action constant beyond the four listed cases.
			throw new GoDoughException("Invalid Card Action: " + action.name(), 4000);
		}
	}
	
	public CardActions getCardActions(Card card){
		SessionManager.validateSession();
		CardActionRequest request = new CardActionRequest();
		request.setCardId(card.getCardId());
		request.setAccountId(card.getAccountId());
		request.setRequestToken(getRequestToken());
		return getClient().put("/Cards", new JsonRequest<>(CardActions.class), new JsonRequest<>(CardActionRequest.class).serialize((request)));
	}

	public CardsList getCardsList(){
		SessionManager.validateSession();
		return getClient().get("/Cards", new JsonRequest<>(CardsList.class));
	}
}
