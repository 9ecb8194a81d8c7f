package com.telvatra.godough.stubs.server;

import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of About (legal items),
 * budgeting (PFM settings and the budgeting service's sign-on) and preferences (the user's
 * profile). The JSON follows the app's model classes (GoDoughPolicyList, PfmSettings,
 * UserProfile).
 */
final class MoreRoutes {

	private final BankState state;

	private MoreRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		MoreRoutes routes = new MoreRoutes(state);
		router.get("/Legal", routes::legal);
	}

	/**
	 * GoDoughPolicyList: {"legalItems": [AboutLegalItem]}.
	 */
	private Response legal(Request request) {
		JsonObject list = new JsonObject();
		list.add("legalItems", BankState.array(state.data(), "legalItems").deepCopy());
		return Response.json(list);
	}
}
