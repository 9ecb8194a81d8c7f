package com.telvatra.godough.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of About (legal items),
 * budgeting (PFM settings and the budgeting service's sign-on) and preferences (the user's
 * profile). The JSON follows the app's model classes (GoDoughPolicyList, PfmSettings,
 * UserProfile).
 */
final class MoreRoutes {

	/** The budgeting service's cookie, set by its sign-on and sent by the app's web views. */
	static final String PFM_COOKIE = "PFMSESSION";

	private final BankState state;
	/**
	 * The budgeting service's one-time sign-on tokens handed out with the PFM settings: token to
	 * user id.
	 */
	private final Map<String, String> pfmTokens = new HashMap<String, String>();

	private MoreRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		MoreRoutes routes = new MoreRoutes(state);
		router.get("/Legal", routes::legal);
		router.get("/PFMSettings", routes::pfmSettings);
		// The budgeting service's own sign-on, a server of its own in the bank's setup: answered
		// here on this machine, at the address the PFM settings give.
		router.open("POST", "/PfmSso", routes::pfmSignOn);
		router.put("/UserProfile", routes::updateUserProfile);
	}

	/**
	 * GoDoughPolicyList: {"legalItems": [AboutLegalItem]}.
	 */
	private Response legal(Request request) {
		JsonObject list = new JsonObject();
		list.add("legalItems", BankState.array(state.data(), "legalItems").deepCopy());
		return Response.json(list);
	}

	/**
	 * PfmSettings for the budgeting service's sign-on: the user's budgeting id, a fresh one-time
	 * token, and the service's address.
	 */
	private Response pfmSettings(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		JsonObject pfm = user.getAsJsonObject("pfm");
		if (pfm == null) {
			throw ApiException.forbidden("Budgeting is not available for this user.");
		}
		String token = BankState.newToken();
		pfmTokens.put(token, request.session.userId);
		LocalDateTime now = LocalDateTime.now();
		JsonObject settings = new JsonObject();
		settings.addProperty("FI_Number", String.valueOf(state.fiCode()));
		settings.addProperty("bslToken", token);
		settings.addProperty("connectionString", BankState.string(pfm, "connectionString"));
		settings.addProperty("dateTimeValue", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss")));
		settings.addProperty("dateTimeValue24", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
		settings.addProperty("amPm", now.getHour() < 12 ? "AM" : "PM");
		settings.addProperty("uniqueID", BankState.string(pfm, "uniqueID"));
		settings.addProperty("applicationUrl", ApiServer.start().getBaseUrl() + "/PfmSso");
		return Response.json(settings);
	}

	/**
	 * The budgeting service's sign-on: takes the PFM settings (without applicationUrl), spends
	 * their token, and sends an enrolled user on to the service's pages with its session cookie
	 * (302); a user not yet enrolled gets 200 and no redirect.
	 */
	private Response pfmSignOn(Request request) throws ApiException {
		JsonObject body = request.json();
		String userId = pfmTokens.remove(BankState.string(body, "bslToken"));
		JsonObject user = state.user(userId);
		if (user == null || !"GoDough".equals(BankState.string(body, "referringApplication"))
				|| body.has("applicationUrl")) {
			throw ApiException.unauthorized("The sign-on is not valid.");
		}
		JsonObject pfm = user.getAsJsonObject("pfm");
		if (!BankState.string(pfm, "uniqueID").equals(BankState.string(body, "uniqueID"))) {
			throw ApiException.unauthorized("The sign-on is not valid.");
		}
		if (!pfm.get("enrolled").getAsBoolean()) {
			return Response.empty();
		}
		return Response.error(302, "Continue at the budgeting service.")
				.header("Location", ApiServer.start().getBaseUrl() + "/PfmApp?user=" + BankState.string(pfm, "uniqueID"))
				.header("Set-Cookie", PFM_COOKIE + "=" + BankState.newToken() + "; Path=/");
	}

	/**
	 * UserProfile {requestToken, items}: keeps the user's options. Two-factor switched on is kept
	 * and answered with the TFA redirect, so that the user now passes two-factor; any other change
	 * is answered with an empty body.
	 */
	private Response updateUserProfile(Request request) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		JsonObject user = state.user(request.session);
		if (!user.has("profile")) {
			user.add("profile", new JsonObject());
		}
		JsonObject profile = user.getAsJsonObject("profile");
		boolean tfaWasOn = "true".equalsIgnoreCase(BankState.string(profile, "TfaEnabled"));
		JsonObject items = body.has("items") && body.get("items").isJsonObject() ? body.getAsJsonObject("items") : new JsonObject();
		for (Map.Entry<String, JsonElement> item : items.entrySet()) {
			profile.addProperty(item.getKey(), item.getValue().getAsString());
		}
		if (!tfaWasOn && "true".equalsIgnoreCase(BankState.string(profile, "TfaEnabled"))) {
			throw ApiException.redirect("TFA");
		}
		return Response.empty();
	}
}
