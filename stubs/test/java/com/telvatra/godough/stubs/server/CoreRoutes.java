package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of the start, sign-in,
 * session and accounts-landing jobs. The JSON follows the app's model classes (Settings,
 * NotificationList, UserSettings, UserProfile, FiSettings, AccountGroupList, RequestToken).
 */
final class CoreRoutes {

	static final String SESSION_COOKIE = "SESSIONID";

	private final BankState state;

	private CoreRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		CoreRoutes routes = new CoreRoutes(state);
		router.open("GET", "/Settings", r -> Response.json(state.copyOf("settings")));
		router.open("GET", "/Notifications", r -> Response.json(state.copyOf("notifications")));
		router.open("POST", "/Login", routes::login);
		router.get("/LogOut", routes::logOut);
		router.get("/Heartbeat", r -> Response.text("OK"));
		router.get("/RequestToken", routes::requestToken);
		router.get("/UserSettings", routes::userSettings);
		router.get("/UserProfile", routes::userProfile);
		router.get("/FiSettings", r -> Response.json(state.copyOf("fiSettings")));
		router.get("/Accounts", routes::accounts);
	}

	/**
	 * Body: Credentials {userId, password, fiCode, securityKey, rememberMe, continueToken,
	 * deviceId}. The right password (or a known continue token) opens a session; a user with a
	 * pending redirect then gets 409 with its name, with the session open.
	 */
	private Response login(Request request) throws ApiException {
		JsonObject credentials = request.json();
		JsonElement fiCode = credentials.get("fiCode");
		if (fiCode == null || !fiCode.isJsonPrimitive() || fiCode.getAsInt() != state.fiCode()) {
			throw ApiException.forbidden("This app is not set up for this institution.");
		}
		String securityKey = BankState.string(credentials, "securityKey");
		if (securityKey == null || securityKey.isEmpty()) {
			throw ApiException.forbidden("This app is not allowed to sign in.");
		}
		JsonObject user;
		String continueToken = BankState.string(credentials, "continueToken");
		if (continueToken != null && !continueToken.isEmpty()) {
			user = state.user(state.userForContinueToken(continueToken));
			if (user == null) {
				throw ApiException.forbidden("Your fingerprint sign-in has expired. Please sign in with your ID and password.");
			}
		} else {
			user = state.user(BankState.string(credentials, "userId"));
			String password = BankState.string(credentials, "password");
			if (user == null || password == null || !password.equals(BankState.string(user, "password"))) {
				throw ApiException.forbidden("The ID or password you entered is incorrect.");
			}
		}
		state.endSession(state.liveSession(request.cookies.get(SESSION_COOKIE)));
		BankState.Session session = state.openSession(BankState.string(user, "userId"));
		String redirect = BankState.string(user, "redirect");
		Response response;
		if (redirect != null && !redirect.isEmpty()) {
			session.pendingRedirect = redirect;
			response = Response.error(409, redirect);
		} else {
			response = Response.empty();
		}
		return response.header("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/");
	}

	private Response logOut(Request request) {
		state.endSession(request.session);
		return Response.text("OK").header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
	}

	private Response requestToken(Request request) {
		JsonObject json = new JsonObject();
		json.addProperty("requestToken", state.issueRequestToken(request.session));
		return Response.json(json);
	}

	/**
	 * The user's settings from the data, with the count of the user's unread alerts.
	 */
	private Response userSettings(Request request) {
		JsonObject user = state.user(request.session);
		JsonObject settings = user.has("userSettings") ? user.getAsJsonObject("userSettings").deepCopy() : new JsonObject();
		int unread = 0;
		for (JsonElement alert : BankState.array(user, "alerts")) {
			JsonElement read = alert.getAsJsonObject().get("read");
			if (read == null || !read.getAsBoolean()) {
				unread++;
			}
		}
		settings.addProperty("unreadAlertCount", unread);
		return Response.json(settings);
	}

	/**
	 * UserProfile: {"items": {option: value}}.
	 */
	private Response userProfile(Request request) {
		JsonObject user = state.user(request.session);
		JsonObject profile = new JsonObject();
		profile.add("items", user.has("profile") ? user.getAsJsonObject("profile").deepCopy() : new JsonObject());
		return Response.json(profile);
	}

	/**
	 * AccountGroupList: {"accountGroups": [{"name", "accounts": [GoDoughAccount]}]}, the accounts
	 * without their transactions.
	 */
	private Response accounts(Request request) {
		JsonObject user = state.user(request.session);
		JsonArray groups = new JsonArray();
		for (JsonElement element : BankState.array(user, "accountGroups")) {
			JsonObject group = element.getAsJsonObject();
			JsonObject outGroup = new JsonObject();
			outGroup.add("name", group.get("name"));
			JsonArray accounts = new JsonArray();
			for (JsonElement account : BankState.array(group, "accounts")) {
				JsonObject outAccount = account.getAsJsonObject().deepCopy();
				outAccount.remove("transactions");
				accounts.add(outAccount);
			}
			outGroup.add("accounts", accounts);
			groups.add(outGroup);
		}
		JsonObject list = new JsonObject();
		list.add("accountGroups", groups);
		return Response.json(list);
	}
}
