/*
 * Serves the remote-deposit routes in memory by reading and changing the session user's "rda"
 * object in the shared BankState, plus the top-level "rda" object for the terms and the velocity
 * message. Every handler first resolves that object through rda(). Accounts, history, deposit and
 * image also go through enrolled(), which additionally needs status EnrolledEnabled and accepted
 * terms. The deposit, terms and registration posts consume the request token before their other
 * checks, so a refused request still spends it. A kept deposit is put at the front of a rebuilt
 * "deposits" array, so the newest comes first. velocity() counts only successful deposits of the
 * current month, and of today, against the limits; in overLimit() a limit that is zero or missing
 * is not enforced.
 */
package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the bank's mobile API server: remote deposit of checks. The JSON
 * follows the app's rda models (RDAVerificationStatusResponse, RDAVelocity, DepositAccountResponse,
 * DepositTransactionsResponse, Deposit and DepositStatus, RDATermsAndConditions,
 * RDAUserRegistrationData and the registration responses).
 * <p>
 * The data: a user's "rda" part holds the RDA "status" (EnrolledEnabled, Eligible, Ineligible,
 * EnrolledDisabled) with its "message", whether the user is "registered" and accepted the terms
 * ("termsAccepted"), the "limits" ({dailyCount, dailyAmount, monthlyCount, monthlyAmount}, cents)
 * and the "deposits" made ({id, date yyyy-MM-dd, amount, accountId, successful, message,
 * frontImage, backImage as base64}, newest first). The top-level "rda" part holds the "terms" and
 * the "velocityMessage". Deposits go to the user's Deposit accounts.
 */
final class RdaRoutes {

	private static final String ENROLLED = "EnrolledEnabled";
	private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

	private final BankState state;
	private int deposits;

	private RdaRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		RdaRoutes routes = new RdaRoutes(state);
		router.get("/RDAStatus", routes::status);
		router.get("/RDAAccounts", routes::accounts);
		router.get("/RDADepositHistory", routes::history);
		router.post("/RDADeposit", routes::deposit);
		router.get("/RDADepositImage", routes::image);
		router.get("/RDATermsAndConditions", routes::terms);
		router.post("/RDARegistrationTerms", routes::acceptTerms);
		router.get("/RDAUserRegistration", routes::registrationData);
		router.post("/RDAUserRegistration", routes::register);
	}

	private JsonObject rda(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		if (user == null || !user.has("rda")) {
			throw ApiException.badRequest("Remote deposit is not offered to you.");
		}
		return user.getAsJsonObject("rda");
	}

	/**
	 * RDAVerificationStatusResponse: the status with the limits used. A user not yet registered is
	 * redirected to the registration, one registered without the terms to the terms.
	 */
	private Response status(Request request) throws ApiException {
		JsonObject rda = rda(request);
		String status = BankState.string(rda, "status");
		if ("Eligible".equals(status) && !flag(rda, "registered")) {
			throw ApiException.redirect("RDARegistration");
		}
		if (flag(rda, "registered") && !flag(rda, "termsAccepted")) {
			throw ApiException.redirect("RDATermsAndConditions");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("message", BankState.string(rda, "message"));
		answer.addProperty("hasTerms", true);
		answer.add("velocity", velocity(rda));
		return Response.json(answer);
	}

	/**
	 * RDAVelocity: the limits and what today's and this month's accepted deposits used of them.
	 */
	private JsonObject velocity(JsonObject rda) {
		JsonObject limits = rda.has("limits") ? rda.getAsJsonObject("limits") : new JsonObject();
		LocalDate today = LocalDate.now();
		int dailyCount = 0;
		int monthlyCount = 0;
		long dailyAmount = 0;
		long monthlyAmount = 0;
		for (JsonElement element : BankState.array(rda, "deposits")) {
			JsonObject deposit = element.getAsJsonObject();
			LocalDate date = LocalDate.parse(deposit.get("date").getAsString());
			if (!flag(deposit, "successful") || date.getYear() != today.getYear() || date.getMonth() != today.getMonth()) {
				continue;
			}
			monthlyCount++;
			monthlyAmount += deposit.get("amount").getAsLong();
			if (date.equals(today)) {
				dailyCount++;
				dailyAmount += deposit.get("amount").getAsLong();
			}
		}
		JsonObject velocity = new JsonObject();
		velocity.addProperty("dailyCount", dailyCount);
		velocity.addProperty("dailyCountLimit", limit(limits, "dailyCount"));
		velocity.addProperty("dailyAmount", dailyAmount);
		velocity.addProperty("dailyAmountLimit", limit(limits, "dailyAmount"));
		velocity.addProperty("monthlyCount", monthlyCount);
		velocity.addProperty("monthlyCountLimit", limit(limits, "monthlyCount"));
		velocity.addProperty("monthlyAmount", monthlyAmount);
		velocity.addProperty("monthlyAmountLimit", limit(limits, "monthlyAmount"));
		JsonObject common = state.data().getAsJsonObject("rda");
		velocity.addProperty("message", BankState.string(common, "velocityMessage"));
		return velocity;
	}

	private JsonObject enrolled(Request request) throws ApiException {
		JsonObject rda = rda(request);
		if (!ENROLLED.equals(BankState.string(rda, "status")) || !flag(rda, "termsAccepted")) {
			throw ApiException.badRequest("Remote deposit is not turned on for you.");
		}
		return rda;
	}

	/**
	 * Query: accountType. DepositAccountResponse: the user's Deposit accounts a check can go to.
	 */
	private Response accounts(Request request) throws ApiException {
		enrolled(request);
		JsonArray list = new JsonArray();
		for (JsonObject account : depositAccounts(request)) {
			JsonObject out = new JsonObject();
			out.addProperty("name", BankState.string(account, "name"));
			out.addProperty("accountNumber", BankState.string(account, "accountNumber"));
			out.addProperty("referenceId", BankState.string(account, "id"));
			list.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("rdaAccounts", list);
		return Response.json(answer);
	}

	private Iterable<JsonObject> depositAccounts(Request request) {
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonElement group : BankState.array(state.user(request.session), "accountGroups")) {
			for (JsonElement element : BankState.array(group.getAsJsonObject(), "accounts")) {
				if ("Deposit".equalsIgnoreCase(BankState.string(element.getAsJsonObject(), "type"))) {
					accounts.add(element.getAsJsonObject());
				}
			}
		}
		return accounts;
	}

	/**
	 * Query: deviceType. DepositTransactionsResponse: the deposits made, newest first.
	 */
	private Response history(Request request) throws ApiException {
		JsonObject rda = enrolled(request);
		JsonArray list = new JsonArray();
		for (JsonElement element : BankState.array(rda, "deposits")) {
			JsonObject deposit = element.getAsJsonObject();
			JsonObject out = new JsonObject();
			out.addProperty("id", BankState.string(deposit, "id"));
			out.addProperty("displayDate", LocalDate.parse(deposit.get("date").getAsString()).format(DISPLAY));
			out.addProperty("amount", deposit.get("amount").getAsLong());
			out.addProperty("accountName", accountName(request, BankState.string(deposit, "accountId")));
			out.addProperty("successful", flag(deposit, "successful"));
			out.addProperty("message", BankState.string(deposit, "message"));
			list.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("rdaTransactions", list);
		return Response.json(answer);
	}

	private String accountName(Request request, String id) {
		for (JsonObject account : depositAccounts(request)) {
			if (account.get("id").getAsString().equals(id)) {
				return BankState.string(account, "name");
			}
		}
		return null;
	}

	/**
	 * Body: Deposit {depositAccount {referenceId}, amount (cents), frontImage, backImage (JPEG
	 * bytes), requestToken}. DepositStatus: the deposit is kept with both images when the account
	 * is the user's, both images are there and it stays within every limit; else refused with a
	 * message. The answer carries the limits used after it.
	 */
	private Response deposit(Request request) throws ApiException {
		JsonObject rda = enrolled(request);
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return depositStatus(rda, null, "Your request has expired. Please try again.");
		}
		JsonObject account = body.has("depositAccount") ? body.getAsJsonObject("depositAccount") : null;
		String accountId = BankState.string(account, "referenceId");
		if (accountId == null || accountName(request, accountId) == null) {
			return depositStatus(rda, null, "Checks cannot be deposited to this account.");
		}
		byte[] front = bytes(body, "frontImage");
		byte[] back = bytes(body, "backImage");
		if (front == null || back == null) {
			return depositStatus(rda, null, "Both the front and the back of the check are needed.");
		}
		long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
		if (amount <= 0) {
			return depositStatus(rda, null, "Enter the amount of the check.");
		}
		String refusal = overLimit(rda, amount);
		if (refusal != null) {
			return depositStatus(rda, null, refusal);
		}
		JsonObject deposit = new JsonObject();
		deposit.addProperty("id", "RDA-" + LocalDate.now().toString().replace("-", "") + "-" + (++deposits));
		deposit.addProperty("date", LocalDate.now().toString());
		deposit.addProperty("amount", amount);
		deposit.addProperty("accountId", accountId);
		deposit.addProperty("successful", true);
		deposit.addProperty("frontImage", Base64.getEncoder().encodeToString(front));
		deposit.addProperty("backImage", Base64.getEncoder().encodeToString(back));
		JsonArray all = BankState.array(rda, "deposits");
		JsonArray updated = new JsonArray();
		updated.add(deposit);
		updated.addAll(all);
		rda.add("deposits", updated);
		return depositStatus(rda, deposit.get("id").getAsString(), null);
	}

	private String overLimit(JsonObject rda, long amount) {
		JsonObject limits = rda.has("limits") ? rda.getAsJsonObject("limits") : new JsonObject();
		JsonObject used = velocity(rda);
		if (limit(limits, "dailyCount") > 0 && used.get("dailyCount").getAsInt() + 1 > limit(limits, "dailyCount")) {
			return "You have reached your limit of " + limit(limits, "dailyCount") + " deposits a day.";
		}
		if (limit(limits, "monthlyCount") > 0 && used.get("monthlyCount").getAsInt() + 1 > limit(limits, "monthlyCount")) {
			return "You have reached your limit of " + limit(limits, "monthlyCount") + " deposits a month.";
		}
		if (limit(limits, "dailyAmount") > 0 && used.get("dailyAmount").getAsLong() + amount > limit(limits, "dailyAmount")) {
			return "This deposit is over your daily limit of " + dollars(limit(limits, "dailyAmount")) + ".";
		}
		if (limit(limits, "monthlyAmount") > 0 && used.get("monthlyAmount").getAsLong() + amount > limit(limits, "monthlyAmount")) {
			return "This deposit is over your monthly limit of " + dollars(limit(limits, "monthlyAmount")) + ".";
		}
		return null;
	}

	private Response depositStatus(JsonObject rda, String transactionId, String errorMessage) {
		JsonObject answer = new JsonObject();
		answer.addProperty("WasDepositSuccessful", transactionId != null);
		if (transactionId != null) {
			answer.addProperty("transactionId", transactionId);
		}
		if (errorMessage != null) {
			answer.addProperty("errorMessage", errorMessage);
		}
		answer.add("velocity", velocity(rda));
		return Response.json(answer);
	}

	/**
	 * Query: id, side (FRONT or BACK). {imageData}: the image kept with the deposit, base64.
	 */
	private Response image(Request request) throws ApiException {
		JsonObject rda = enrolled(request);
		String id = request.query.get("id");
		String member = "BACK".equalsIgnoreCase(request.query.get("side")) ? "backImage" : "frontImage";
		for (JsonElement element : BankState.array(rda, "deposits")) {
			JsonObject deposit = element.getAsJsonObject();
			if (id != null && id.equals(BankState.string(deposit, "id")) && deposit.has(member)) {
				JsonObject answer = new JsonObject();
				answer.addProperty("imageData", deposit.get(member).getAsString());
				return Response.json(answer);
			}
		}
		throw ApiException.notFound("No such deposit image.");
	}

	/**
	 * Query: collect. RDATermsAndConditions: the terms of the data's "rda" part.
	 */
	private Response terms(Request request) throws ApiException {
		rda(request);
		JsonObject answer = new JsonObject();
		answer.addProperty("rdaTermsAndConditions", BankState.string(state.data().getAsJsonObject("rda"), "terms"));
		return Response.json(answer);
	}

	/**
	 * Body: {accepted, requestToken}. RDARegistrationTermsResponse: a registered user's acceptance
	 * is kept; declining or not being registered is refused.
	 */
	private Response acceptTerms(Request request) throws ApiException {
		JsonObject rda = rda(request);
		JsonObject body = request.json();
		JsonObject answer = new JsonObject();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			answer.addProperty("success", false);
			answer.addProperty("message", "Your request has expired. Please try again.");
		} else if (!flag(rda, "registered") || !flag(body, "accepted")) {
			answer.addProperty("success", false);
			answer.addProperty("message", "The terms must be accepted by a registered user.");
		} else {
			rda.addProperty("termsAccepted", true);
			answer.addProperty("success", true);
		}
		return Response.json(answer);
	}

	/**
	 * RDAUserRegistrationData: the names and email the bank holds for the user.
	 */
	private Response registrationData(Request request) throws ApiException {
		JsonObject rda = rda(request);
		JsonObject answer = new JsonObject();
		answer.addProperty("firstName", BankState.string(rda, "firstName"));
		answer.addProperty("lastName", BankState.string(rda, "lastName"));
		answer.addProperty("email", BankState.string(rda, "email"));
		return Response.json(answer);
	}

	/**
	 * Body: RDAUserRegistrationData {firstName, lastName, email, requestToken}, sent once the
	 * terms were accepted. An eligible user becomes registered and enrolled; others are refused.
	 */
	private Response register(Request request) throws ApiException {
		JsonObject rda = rda(request);
		JsonObject body = request.json();
		JsonObject answer = new JsonObject();
		String email = BankState.string(body, "email");
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			answer.addProperty("success", false);
			answer.addProperty("message", "Your request has expired. Please try again.");
		} else if (!"Eligible".equals(BankState.string(rda, "status"))) {
			answer.addProperty("success", false);
			answer.addProperty("message", "You cannot register for remote deposit.");
		} else if (email == null || !email.contains("@") || BankState.string(body, "firstName") == null
				|| BankState.string(body, "lastName") == null) {
			answer.addProperty("success", false);
			answer.addProperty("message", "Your name and email are needed.");
		} else {
			rda.addProperty("firstName", BankState.string(body, "firstName"));
			rda.addProperty("lastName", BankState.string(body, "lastName"));
			rda.addProperty("email", email);
			rda.addProperty("registered", true);
			rda.addProperty("termsAccepted", true);
			rda.addProperty("status", ENROLLED);
			answer.addProperty("success", true);
			answer.addProperty("Status", ENROLLED);
			answer.add("velocity", velocity(rda));
		}
		return Response.json(answer);
	}

	private static byte[] bytes(JsonObject body, String member) {
		JsonArray array = BankState.array(body, member);
		if (array.size() == 0) {
			return null;
		}
		byte[] bytes = new byte[array.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = array.get(i).getAsByte();
		}
		return bytes;
	}

	private static long limit(JsonObject limits, String member) {
		return limits.has(member) ? limits.get(member).getAsLong() : 0;
	}

	private static boolean flag(JsonObject object, String member) {
		return object != null && object.has(member) && object.get(member).getAsBoolean();
	}

	private static String dollars(long cents) {
		return String.format(Locale.US, "$%,d.%02d", cents / 100, cents % 100);
	}
}
