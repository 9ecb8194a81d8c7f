package com.telvatra.godough.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the bank's mobile API server: maps a method and a path (relative to
 * the API's base path, e.g. "/Accounts" or "/Alerts/{id}") to the handler that answers it. Routes
 * need a live session unless added with {@link #open}.
 */
final class Router {

	/**
	 * Answers one request. Refusals are thrown as {@link ApiException}.
	 */
	interface Handler {
		Response handle(Request request) throws ApiException;
	}

	/**
	 * A refusal: the server answers with this status and {"message": ...}. Status 409 means a
	 * redirect, and the message is the redirect's name.
	 */
	static final class ApiException extends Exception {
		private static final long serialVersionUID = 1L;

		final int status;

		ApiException(int status, String message) {
			super(message);
			this.status = status;
		}

		static ApiException badRequest(String message) {
			return new ApiException(400, message);
		}

		static ApiException unauthorized(String message) {
			return new ApiException(401, message);
		}

		static ApiException forbidden(String message) {
			return new ApiException(403, message);
		}

		static ApiException notFound(String message) {
			return new ApiException(404, message);
		}

		static ApiException redirect(String redirectName) {
			return new ApiException(409, redirectName);
		}
	}

	/**
	 * One request as the handlers see it.
	 */
	static final class Request {
		final String method;
		/** Relative to the API's base path, without the query. */
		final String path;
		final Map<String, String> query;
		/** Header names in lower case. */
		final Map<String, String> headers;
		final String body;
		final Map<String, String> cookies;
		Map<String, String> pathParams = Collections.emptyMap();
		/** The caller's live session; null on open routes without one. */
		BankState.Session session;

		Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body,
				Map<String, String> cookies) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
			this.cookies = cookies;
		}

		String pathParam(String name) {
			return pathParams.get(name);
		}

		/**
		 * The body as a JSON object; a missing or malformed body is a bad request.
		 */
		JsonObject json() throws ApiException {
			try {
				JsonElement element = JsonParser.parseString(body == null ? "" : body);
				if (element.isJsonObject()) {
					return element.getAsJsonObject();
				}
			} catch (JsonParseException e) {
				// answered below
			}
			throw ApiException.badRequest("The request is not valid.");
		}
	}

	/**
	 * What goes back: a status, a body and its type, and extra headers.
	 */
	static final class Response {
		final int status;
		final String contentType;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		private Response(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		}

		static Response json(JsonElement json) {
			return new Response(200, "application/json; charset=utf-8", json.toString());
		}

		static Response text(String text) {
			return new Response(200, "text/plain; charset=utf-8", text);
		}

		static Response empty() {
			return new Response(200, "text/plain; charset=utf-8", "");
		}

		/**
		 * How a request that changes the bank's data went: {successful, message,
		 * confirmationNumber (when there is one)}.
		 */
		static JsonObject statusOf(boolean successful, String message, String confirmationNumber) {
			JsonObject status = new JsonObject();
			status.addProperty("successful", successful);
			status.addProperty("message", message);
			if (confirmationNumber != null) {
				status.addProperty("confirmationNumber", confirmationNumber);
			}
			return status;
		}

		static Response status(boolean successful, String message, String confirmationNumber) {
			return json(statusOf(successful, message, confirmationNumber));
		}

		static Response error(int status, String message) {
			JsonObject json = new JsonObject();
			json.addProperty("message", message);
			return new Response(status, "application/json; charset=utf-8", json.toString());
		}

		Response header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	static final class Route {
		final String method;
		final String[] segments;
		final boolean needsSession;
		final Handler handler;

		Route(String method, String path, boolean needsSession, Handler handler) {
			this.method = method;
			this.segments = split(path);
			this.needsSession = needsSession;
			this.handler = handler;
		}

		/**
		 * The path parameters when the path fits this route, else null.
		 */
		Map<String, String> match(String[] path) {
			if (path.length != segments.length) {
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < segments.length; i++) {
				String segment = segments[i];
				if (segment.startsWith("{") && segment.endsWith("}")) {
					params.put(segment.substring(1, segment.length() - 1), path[i]);
				} else if (!segment.equalsIgnoreCase(path[i])) {
					return null;
				}
			}
			return params;
		}
	}

	/**
	 * A found route and the path parameters it took.
	 */
	static final class Match {
		final Route route;
		final Map<String, String> params;

		Match(Route route, Map<String, String> params) {
			this.route = route;
			this.params = params;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();

	void get(String path, Handler handler) {
		routes.add(new Route("GET", path, true, handler));
	}

	void post(String path, Handler handler) {
		routes.add(new Route("POST", path, true, handler));
	}

	void put(String path, Handler handler) {
		routes.add(new Route("PUT", path, true, handler));
	}

	void delete(String path, Handler handler) {
		routes.add(new Route("DELETE", path, true, handler));
	}

	/**
	 * A route that answers without a session.
	 */
	void open(String method, String path, Handler handler) {
		routes.add(new Route(method, path, false, handler));
	}

	/**
	 * The route for this method and path. Paths match without regard to case, as the bank's
	 * server does.
	 */
	Match find(String method, String path) throws ApiException {
		String[] segments = split(path);
		boolean pathKnown = false;
		for (Route route : routes) {
			Map<String, String> params = route.match(segments);
			if (params != null) {
				if (route.method.equals(method)) {
					return new Match(route, params);
				}
				pathKnown = true;
			}
		}
		if (pathKnown) {
			throw new ApiException(405, method + " is not supported on " + path + ".");
		}
		throw ApiException.notFound("No such resource: " + path);
	}

	private static String[] split(String path) {
		String trimmed = path.replaceAll("^/+|/+$", "");
		return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
	}
}
