package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of the cards and alerts area
 * (a menu item's availability, the member's cards and their actions, the alerts). The JSON
 * follows the app's model classes (FeatureProviderStatus, CardsList, CardActionRequest,
 * CardActions, CardActionStatus, AlertResponse).
 * <p>
 * The data: a user's "cards" ({cardId, accountId, name, lastDigits, status, color}), "alerts"
 * ({id, date, description, detail, message, additionalText, read}) and "menuItemStatus", the
 * menu items that are off for the user, by name ({isEnabled, message}).
 */
final class CardsAlertsRoutes {

	static final String MANAGE_CARDS = "managecards";

	/**
	 * The card actions in the server's numbering (1 = ACTIVATE).
	 */
	enum CardAction {
		ACTIVATE("Active", "activated"),
		REORDER("Reordered", "reordered; the new card will arrive in 7 to 10 days"),
		SUSPEND("Suspended", "suspended"),
		REPORT("Lost/Stolen", "reported lost or stolen and blocked");

		/** The status the card has once the action is done. */
		final String result;
		/** What the confirmation says was done. */
		final String done;

		CardAction(String result, String done) {
			this.result = result;
			this.done = done;
		}
	}

	/**
	 * The actions allowed in each card status.
	 */
	private static final Map<String, List<CardAction>> ALLOWED = new HashMap<String, List<CardAction>>();

	static {
		ALLOWED.put("Inactive", Arrays.asList(CardAction.ACTIVATE, CardAction.REPORT));
		ALLOWED.put("Active", Arrays.asList(CardAction.REORDER, CardAction.SUSPEND, CardAction.REPORT));
		ALLOWED.put("Suspended", Arrays.asList(CardAction.ACTIVATE, CardAction.REPORT));
		ALLOWED.put("Lost/Stolen", Arrays.asList(CardAction.REORDER));
		ALLOWED.put("Reordered", Arrays.asList(CardAction.REPORT));
	}

	private final BankState state;
	private int confirmations;

	private CardsAlertsRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		CardsAlertsRoutes routes = new CardsAlertsRoutes(state);
		router.get("/MenuItemProviderStatus", routes::menuItemStatus);
		router.get("/Cards", routes::cards);
		router.put("/Cards", routes::cardActions);
		router.post("/Cards", routes::cardAction);
		router.get("/Alerts", routes::alerts);
		router.delete("/Alerts/{id}", routes::deleteAlert);
	}

	/**
	 * Query: menuItemName. FeatureProviderStatus {isEnabled, message}: on unless the user's
	 * "menuItemStatus" turns it off.
	 */
	private Response menuItemStatus(Request request) throws ApiException {
		String name = request.query.get("menuItemName");
		if (name == null || name.isEmpty()) {
			throw ApiException.badRequest("A menu item name is required.");
		}
		JsonObject off = offStatus(state.user(request.session), name);
		if (off != null) {
			return Response.json(off.deepCopy());
		}
		JsonObject status = new JsonObject();
		status.addProperty("isEnabled", true);
		return Response.json(status);
	}

	private static JsonObject offStatus(JsonObject user, String menuItem) {
		JsonElement statuses = user.get("menuItemStatus");
		if (statuses == null || !statuses.isJsonObject()) {
			return null;
		}
		for (Map.Entry<String, JsonElement> entry : statuses.getAsJsonObject().entrySet()) {
			JsonObject status = entry.getValue().getAsJsonObject();
			if (entry.getKey().equalsIgnoreCase(menuItem) && status.has("isEnabled") && !status.get("isEnabled").getAsBoolean()) {
				return status;
			}
		}
		return null;
	}

	/**
	 * Refuses (403, with the data's message) a user for whom card management is off.
	 */
	private JsonObject cardsUser(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		JsonObject off = offStatus(user, MANAGE_CARDS);
		if (off != null) {
			throw ApiException.forbidden(BankState.string(off, "message"));
		}
		return user;
	}

	/**
	 * CardsList: {"cards": [Card]}.
	 */
	private Response cards(Request request) throws ApiException {
		JsonObject list = new JsonObject();
		list.add("cards", BankState.array(cardsUser(request), "cards").deepCopy());
		return Response.json(list);
	}

	/**
	 * Body: CardActionRequest {cardId, accountId, requestToken}. CardActions {canActivate,
	 * canReorder, canSuspend, canReport}: what the card's status allows.
	 */
	private Response cardActions(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject card = card(cardsUser(request), body);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			throw ApiException.forbidden("Your request has expired. Please try again.");
		}
		List<CardAction> allowed = allowed(card);
		JsonObject actions = new JsonObject();
		actions.addProperty("canActivate", allowed.contains(CardAction.ACTIVATE));
		actions.addProperty("canReorder", allowed.contains(CardAction.REORDER));
		actions.addProperty("canSuspend", allowed.contains(CardAction.SUSPEND));
		actions.addProperty("canReport", allowed.contains(CardAction.REPORT));
		return Response.json(actions);
	}

	/**
	 * Body: CardActionRequest {cardId, accountId, requestToken, action}. Does the action when the
	 * card's status allows it: the card takes its new status. CardActionStatus {successful,
	 * message, confirmationNumber}; a used token or an action the status does not allow is
	 * refused with a message.
	 */
	private Response cardAction(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject card = card(cardsUser(request), body);
		JsonElement number = body.get("action");
		if (number == null || !number.isJsonPrimitive() || number.getAsInt() < 1 || number.getAsInt() > CardAction.values().length) {
			throw ApiException.badRequest("The card action is not valid.");
		}
		CardAction action = CardAction.values()[number.getAsInt() - 1];
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return Response.status(false, "Your request has expired. Please try again.", null);
		}
		String ending = "ending in " + BankState.string(card, "lastDigits");
		if (!allowed(card).contains(action)) {
			return Response.status(false, "This action is not available for your card " + ending + ", which is "
					+ BankState.string(card, "status") + ".", null);
		}
		card.addProperty("status", action.result);
		confirmations++;
		return Response.status(true, "Your card " + ending + " has been " + action.done + ".", String.format("CA%06d", confirmations));
	}

	/**
	 * The user's card named by the body's cardId and accountId.
	 */
	private static JsonObject card(JsonObject user, JsonObject body) throws ApiException {
		String cardId = BankState.string(body, "cardId");
		for (JsonElement element : BankState.array(user, "cards")) {
			JsonObject card = element.getAsJsonObject();
			if (BankState.string(card, "cardId").equals(cardId)) {
				if (!BankState.string(card, "accountId").equals(BankState.string(body, "accountId"))) {
					throw ApiException.badRequest("This card does not belong to that account.");
				}
				return card;
			}
		}
		throw ApiException.notFound("No such card.");
	}

	private static List<CardAction> allowed(JsonObject card) {
		List<CardAction> allowed = ALLOWED.get(BankState.string(card, "status"));
		return allowed != null ? allowed : Collections.<CardAction>emptyList();
	}

	/**
	 * AlertResponse: {"alerts": [Alert]}, in the order of the data.
	 */
	private Response alerts(Request request) {
		JsonObject response = new JsonObject();
		response.add("alerts", BankState.array(state.user(request.session), "alerts").deepCopy());
		return Response.json(response);
	}

	/**
	 * Removes the user's alert with this id; 404 when the user has none.
	 */
	private Response deleteAlert(Request request) throws ApiException {
		String id = request.pathParam("id");
		for (Iterator<JsonElement> it = BankState.array(state.user(request.session), "alerts").iterator(); it.hasNext(); ) {
			if (BankState.string(it.next().getAsJsonObject(), "id").equals(id)) {
				it.remove();
				return Response.empty();
			}
		}
		throw ApiException.notFound("No such alert.");
	}
}
