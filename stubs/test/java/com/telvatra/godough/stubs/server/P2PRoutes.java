package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of person-to-person payments
 * (bill pay's are PaymentRoutes'). The JSON follows the app's model classes (P2PAccountsResponse,
 * P2PPayees, P2PPaymentDatesResponse, P2PAddPayeeResponse, P2PPayment).
 * <p>
 * A user's "p2p" part holds the people paid, the ids of the accounts that may pay, and the
 * payments made; above the user's "stepUpAboveCents" a payment needs the MFA step-up. A person's
 * dates are the weekdays from "leadDays" days ahead to 30 days ahead; a person without
 * "leadDays" has none.
 */
final class P2PRoutes {

	private static final int DATE_WINDOW_DAYS = 30;

	private final BankState state;

	private P2PRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		P2PRoutes routes = new P2PRoutes(state);
		router.get("/P2PAccounts", routes::p2pAccounts);
		router.get("/P2PPayees", r -> routes.list(r, "p2p", "payees", "p2PPayees"));
		router.get("/P2PPaymentDates/{payeeId}", r -> routes.dates(r, "p2p", "p2PPaymentDates"));
		router.post("/P2PPayee", routes::addP2PPayee);
		router.post("/P2PPayment", routes::p2pPayment);
	}

	private JsonObject part(Request request, String name) {
		JsonObject user = state.user(request.session);
		if (!user.has(name)) {
			user.add(name, new JsonObject());
		}
		return user.getAsJsonObject(name);
	}

	private JsonArray array(JsonObject part, String name) {
		if (!part.has(name)) {
			part.add(name, new JsonArray());
		}
		return part.getAsJsonArray(name);
	}

	/**
	 * {answerName: [the part's list]}.
	 */
	private Response list(Request request, String partName, String listName, String answerName) {
		JsonObject answer = new JsonObject();
		answer.add(answerName, array(part(request, partName), listName).deepCopy());
		return Response.json(answer);
	}

	/**
	 * The user's account with this id, or null.
	 */
	private JsonObject account(Request request, String id) {
		for (JsonElement group : BankState.array(state.user(request.session), "accountGroups")) {
			for (JsonElement account : BankState.array(group.getAsJsonObject(), "accounts")) {
				if (account.getAsJsonObject().get("id").getAsString().equals(id)) {
					return account.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private JsonArray payingAccounts(Request request, String partName) {
		JsonArray accounts = new JsonArray();
		for (JsonElement id : BankState.array(part(request, partName), "accountIds")) {
			JsonObject account = account(request, id.getAsString());
			if (account != null) {
				JsonObject copy = account.deepCopy();
				copy.remove("transactions");
				accounts.add(copy);
			}
		}
		return accounts;
	}

	private Response p2pAccounts(Request request) {
		JsonObject answer = new JsonObject();
		answer.add("p2PAccounts", payingAccounts(request, "p2p"));
		answer.add("p2PSettings", state.copyOf("p2pSettings"));
		return Response.json(answer);
	}

	private JsonObject payee(Request request, String partName, String id) throws ApiException {
		for (JsonElement payee : array(part(request, partName), "payees")) {
			if (id != null && id.equals(BankState.string(payee.getAsJsonObject(), "id"))) {
				return payee.getAsJsonObject();
			}
		}
		throw ApiException.notFound("No such payee.");
	}

	/**
	 * The weekdays on which a payment to the payee can be made.
	 */
	private JsonArray paymentDates(JsonObject payee) {
		JsonArray dates = new JsonArray();
		if (!payee.has("leadDays")) {
			return dates;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, payee.get("leadDays").getAsInt());
		for (int i = payee.get("leadDays").getAsInt(); i <= DATE_WINDOW_DAYS; i++) {
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
				JsonObject date = new JsonObject();
				date.addProperty("date", format.format(day.getTime()));
				dates.add(date);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	private Response dates(Request request, String partName, String answerName) throws ApiException {
		JsonObject answer = new JsonObject();
		answer.add(answerName, paymentDates(payee(request, partName, request.pathParam("payeeId"))));
		return Response.json(answer);
	}

	/**
	 * Body: {payment: {payee, account, date, amountCents, memo}, RequestToken}. A payment that can
	 * be made is kept among the user's P2P payments; one that can't comes back unpaid with the
	 * reason.
	 */
	private Response p2pPayment(Request request) throws ApiException {
		JsonObject payment = checkedPayment(request, "RequestToken");
		JsonObject status = new JsonObject();
		String refusal = refusal(request, "p2p", payment);
		if (refusal == null) {
			JsonObject sent = record(request, "p2p", "payments", payment, "PP");
			sent.addProperty("paymentStatus", "Sent");
			status.addProperty("confirmationNumber", BankState.string(sent, "confirmationNumber"));
		}
		status.addProperty("wasPersonPaid", refusal == null);
		status.addProperty("message", refusal);
		payment.add("p2PPaymentStatus", status);
		return Response.json(payment);
	}

	/**
	 * The payment of the body, after its request token is used up.
	 */
	private JsonObject checkedPayment(Request request, String tokenName) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, tokenName))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		if (!body.has("payment") || !body.get("payment").isJsonObject()) {
			throw ApiException.badRequest("The request is not valid.");
		}
		return body.getAsJsonObject("payment");
	}

	/**
	 * Why the payment can't be made, or null when it can. A payment above the user's step-up
	 * amount is sent to the MFA step-up first.
	 */
	private String refusal(Request request, String partName, JsonObject payment) throws ApiException {
		JsonObject part = part(request, partName);
		JsonObject payee = payee(request, partName, BankState.string(payment.getAsJsonObject("payee"), "id"));
		String accountId = BankState.string(payment.getAsJsonObject("account"), "id");
		boolean mayPay = false;
		for (JsonElement id : BankState.array(part, "accountIds")) {
			mayPay |= id.getAsString().equals(accountId);
		}
		JsonObject account = account(request, accountId);
		if (!mayPay || account == null) {
			throw ApiException.badRequest("Payments can't be made from this account.");
		}
		long amount = payment.has("amountCents") ? payment.get("amountCents").getAsLong() : 0;
		if (amount <= 0) {
			return "Enter an amount greater than zero.";
		}
		String date = BankState.string(payment, "date");
		boolean dateOffered = false;
		for (JsonElement offered : paymentDates(payee)) {
			dateOffered |= date != null && date.regionMatches(0, offered.getAsJsonObject().get("date").getAsString(), 0, 10);
		}
		if (!dateOffered) {
			return "A payment to " + name(payee) + " can't be made on that date.";
		}
		if (amount > account.get("availableBalance").getAsLong()) {
			return "The amount is more than the available balance of " + BankState.string(account, "name") + ".";
		}
		state.stepUp(request.session, amount);
		return null;
	}

	private static String name(JsonObject payee) {
		for (String member : new String[] {"payeeNickname", "payeeName", "displayName"}) {
			String name = BankState.string(payee, member);
			if (name != null && !name.isEmpty()) {
				return name;
			}
		}
		return (BankState.string(payee, "firstName") + " " + BankState.string(payee, "lastName")).trim();
	}

	/**
	 * Keeps the payment in the part's list with a new id and confirmation number; a payment
	 * dated today is taken from the account's available balance at once.
	 */
	private JsonObject record(Request request, String partName, String listName, JsonObject payment, String prefix) {
		JsonArray list = array(part(request, partName), listName);
		String id = prefix + (1000 + list.size() + 1);
		JsonObject account = account(request, BankState.string(payment.getAsJsonObject("account"), "id"));
		long amount = payment.get("amountCents").getAsLong();
		JsonObject kept = new JsonObject();
		kept.addProperty("paymentId", id);
		kept.addProperty("confirmationNumber", id);
		kept.addProperty("payeeId", BankState.string(payment.getAsJsonObject("payee"), "id"));
		kept.addProperty("accountId", BankState.string(account, "id"));
		kept.addProperty("paymentAmount", amount);
		kept.addProperty("paymentDate", BankState.string(payment, "date"));
		kept.addProperty("memo", BankState.string(payment, "memo"));
		list.add(kept);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		if (BankState.string(payment, "date").startsWith(today)) {
			account.addProperty("availableBalance", account.get("availableBalance").getAsLong() - amount);
		}
		return kept;
	}

	/**
	 * Body: P2PAddPayeeRequest {name, email, keyword, nickname, requestToken}. Adds the person
	 * unless a detail is missing or the email is already in the list.
	 */
	private Response addP2PPayee(Request request) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		String name = BankState.string(body, "name");
		String email = BankState.string(body, "email");
		String keyword = BankState.string(body, "keyword");
		JsonArray payees = array(part(request, "p2p"), "payees");
		String refusal = null;
		if (name == null || name.trim().isEmpty()) {
			refusal = "Enter the person's name.";
		} else if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			refusal = "Enter a valid email address.";
		} else if (keyword == null || keyword.trim().isEmpty()) {
			refusal = "Enter a keyword that the person will be asked for.";
		}
		for (JsonElement payee : payees) {
			if (refusal == null && email.equalsIgnoreCase(BankState.string(payee.getAsJsonObject(), "email"))) {
				refusal = "A person with this email address is already in your list.";
			}
		}
		JsonObject answer = new JsonObject();
		if (refusal == null) {
			JsonObject payee = new JsonObject();
			payee.addProperty("id", "P2P-" + BankState.newToken().substring(0, 8));
			payee.addProperty("payeeName", name.trim());
			payee.addProperty("payeeNickname", BankState.string(body, "nickname"));
			payee.addProperty("email", email);
			payee.addProperty("keyword", keyword);
			payee.addProperty("leadDays", 1);
			payees.add(payee);
			answer.add("addedPayee", payee.deepCopy());
		}
		answer.addProperty("wasSuccessful", refusal == null);
		answer.addProperty("message", refusal == null ? name.trim() + " was added." : refusal);
		return Response.json(answer);
	}
}
