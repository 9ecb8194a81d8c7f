package com.telvatra.godough.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

/**
 * Part of the stand-in for the bank's mobile API server: the bank's branches and ATMs, and the
 * search that places a text (a town, an address, a ZIP code) from the places it knows, before
 * sign-in too. The JSON follows the app's model classes (GoDoughLocation,
 * LocationsSearchResponse).
 */
final class LocationsRoutes {

	/** Miles from a place within which a location counts as near it. */
	static final double NEARBY_MILES = 50;
	private static final double EARTH_RADIUS_MILES = 3958.8;

	private final BankState state;

	private LocationsRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		LocationsRoutes routes = new LocationsRoutes(state);
		router.open("GET", "/Locations", r -> Response.json(state.copyOf("locations")));
		router.open("GET", "/Locations/Search", routes::search);
	}

	/**
	 * LocationsSearchResponse: the place named by searchText ({latitude, longitude}) and whether
	 * one of the bank's locations with a position is within NEARBY_MILES of it; an unknown text
	 * gets no location.
	 */
	private Response search(Request request) {
		String text = request.query.get("searchText");
		JsonObject response = new JsonObject();
		JsonObject place = place(text == null ? "" : text.trim());
		boolean nearby = false;
		if (place != null) {
			double latitude = place.get("latitude").getAsDouble();
			double longitude = place.get("longitude").getAsDouble();
			JsonObject location = new JsonObject();
			location.addProperty("latitude", latitude);
			location.addProperty("longitude", longitude);
			response.add("location", location);
			for (JsonElement element : BankState.array(state.data(), "locations")) {
				JsonObject branch = element.getAsJsonObject();
				double branchLatitude = branch.get("latitude").getAsDouble();
				double branchLongitude = branch.get("longitude").getAsDouble();
				if (branchLatitude != 0 && branchLongitude != 0
						&& miles(latitude, longitude, branchLatitude, branchLongitude) <= NEARBY_MILES) {
					nearby = true;
				}
			}
		}
		response.addProperty("nearby", nearby);
		return Response.json(response);
	}

	private JsonObject place(String text) {
		for (JsonElement element : BankState.array(state.data(), "places")) {
			JsonObject place = element.getAsJsonObject();
			for (JsonElement name : place.getAsJsonArray("names")) {
				if (name.getAsString().equalsIgnoreCase(text)) {
					return place;
				}
			}
		}
		return null;
	}

	/** Great-circle distance. */
	static double miles(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}
}
