package com.telvatra.godough.stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.LongConsumer;

/**
 * Stand-in for the bank's mobile API server, for the tests and the start: plain HTTP on
 * 127.0.0.1, at the port and base path of the app's service URL (BuildConfig.url), answering
 * the paths the app calls with JSON from in-memory state seeded from api-data.json. It checks
 * what the real server checks (password, FI code, session cookie, session idle time) and does
 * the work the requests ask for.
 * <p>
 * One server runs per JVM. Robolectric loads this class once per sandbox, so the running
 * server is registered in the system properties, where every copy of the class finds it.
 */
public final class ApiServer {

	private static final String REGISTRY = ApiServer.class.getName() + ".running";
	private static final String BASE_URL = "baseUrl";
	private static final String STOP = "stop";
	private static final String RESET = "reset";
	private static final String IDLE = "idleMillis";
	private static final String OUTBOX = "outbox";
	private static final String SETTING = "setting";
	private static final String REDIRECT = "redirect";
	private static final String FAILURE = "failure";

	private final Map<String, Object> registry;

	private ApiServer(Map<String, Object> registry) {
		this.registry = registry;
	}

	/**
	 * Starts the server unless it already runs in this JVM, and returns it.
	 */
	public static ApiServer start() {
		synchronized (System.getProperties()) {
			Map<String, Object> running = running();
			if (running == null) {
				running = new Backend().start();
				System.getProperties().put(REGISTRY, running);
			}
			return new ApiServer(running);
		}
	}

	/**
	 * Stops the server if it runs; its state is dropped.
	 */
	public static void stop() {
		synchronized (System.getProperties()) {
			Map<String, Object> running = running();
			if (running != null) {
				System.getProperties().remove(REGISTRY);
				((Runnable) running.get(STOP)).run();
			}
		}
	}

	/**
	 * Puts the data back to the seed and ends all sessions.
	 */
	public static void reset() {
		Map<String, Object> running = running();
		if (running != null) {
			((Runnable) running.get(RESET)).run();
		}
	}

	/**
	 * Sets how long a session may stay idle (default: the data file's setting, else 10 minutes).
	 */
	public static void setSessionIdleMillis(long millis) {
		Map<String, Object> running = running();
		if (running != null) {
			((LongConsumer) running.get(IDLE)).accept(millis);
		}
	}

	/**
	 * Sets one of the bank's app settings (GET /Settings), as the bank's staff would, e.g.
	 * "fingerprintEnabled".
	 */
	@SuppressWarnings("unchecked")
	public static void setSetting(String name, boolean value) {
		Map<String, Object> running = running();
		if (running != null) {
			((BiConsumer<String, Boolean>) running.get(SETTING)).accept(name, value);
		}
	}

	/**
	 * Answers the signed-in requests on this path with this redirect (409), as the bank does when
	 * it moves a feature (HOME), has changed the user's settings (USERSETTINGS) or takes a service
	 * offline (OFFLINE), until the next reset.
	 */
	@SuppressWarnings("unchecked")
	public static void setRedirect(String path, String redirectName) {
		Map<String, Object> running = running();
		if (running != null) {
			((BiConsumer<String, String>) running.get(REDIRECT)).accept(path, redirectName);
		}
	}

	/**
	 * Answers the next signed-in request on this path with a server failure (500) that carries
	 * this message, as when the bank's back end is down for a moment.
	 */
	@SuppressWarnings("unchecked")
	public static void failNext(String path, String message) {
		Map<String, Object> running = running();
		if (running != null) {
			((BiConsumer<String, String>) running.get(FAILURE)).accept(path, message);
		}
	}

	/**
	 * The last message the bank sent to this email address or phone number, or null.
	 */
	@SuppressWarnings("unchecked")
	public static String lastMessageTo(String address) {
		Map<String, Object> running = running();
		return running == null ? null : ((Function<String, String>) running.get(OUTBOX)).apply(address);
	}

	/**
	 * The base URL the server answers under, e.g. "http://127.0.0.1:18089/mobileapi".
	 */
	public String getBaseUrl() {
		return (String) registry.get(BASE_URL);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> running() {
		Object running = System.getProperties().get(REGISTRY);
		return running instanceof Map ? (Map<String, Object>) running : null;
	}

	/**
	 * The server itself; reached from other class loaders only through the registry's
	 * JDK-typed entries.
	 */
	private static final class Backend {
		private final Router router = new Router();
		private final Map<String, String> redirects = new HashMap<String, String>();
		private final Map<String, String> failures = new HashMap<String, String>();
		private final BankState state;
		private final String baseUrl;
		private final String basePath;
		private final int port;
		private HttpServer server;
		private ExecutorService executor;

		Backend() {
			baseUrl = readBuildConfig("url").toString().replaceAll("/+$", "");
			URI uri = URI.create(baseUrl);
			if (uri.getPort() <= 0 || !"http".equals(uri.getScheme())) {
				throw new IllegalStateException("BuildConfig.url must be an http URL with a port: " + baseUrl);
			}
			port = uri.getPort();
			basePath = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
			state = new BankState(((Number) readBuildConfig("fi")).intValue());
			CoreRoutes.register(router, state);
			CardsAlertsRoutes.register(router, state);
			TransfersRoutes.register(router, state);
			RdaRoutes.register(router, state);
			AccountsRoutes.register(router, state);
			LoginRoutes.register(router, state);
			P2PRoutes.register(router, state);
			PaymentRoutes.register(router, state);
			MoreRoutes.register(router, state);
			LocationsRoutes.register(router, state);
		}

		Map<String, Object> start() {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
			}
			final AtomicInteger count = new AtomicInteger();
			executor = Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "api-server-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			});
			server.setExecutor(executor);
			server.createContext(basePath.isEmpty() ? "/" : basePath, this::exchange);
			if (!basePath.isEmpty()) {
				server.createContext("/", exchange -> send(exchange, Response.error(404, "No such resource.")));
			}
			startAsDaemon(server);
			Map<String, Object> registry = new HashMap<String, Object>();
			registry.put(BASE_URL, baseUrl);
			registry.put(STOP, (Runnable) this::stop);
			registry.put(RESET, (Runnable) () -> {
				synchronized (state) {
					state.reset();
					redirects.clear();
					failures.clear();
				}
			});
			registry.put(SETTING, (BiConsumer<String, Boolean>) (name, value) -> {
				synchronized (state) {
					state.data().getAsJsonObject("settings").addProperty(name, value);
				}
			});
			registry.put(REDIRECT, (BiConsumer<String, String>) (path, name) -> {
				synchronized (state) {
					redirects.put(path, name);
				}
			});
			registry.put(FAILURE, (BiConsumer<String, String>) (path, message) -> {
				synchronized (state) {
					failures.put(path, message);
				}
			});
			registry.put(OUTBOX, (Function<String, String>) address -> {
				synchronized (state) {
					String last = null;
					for (String message : state.outbox()) {
						if (message.startsWith(address + ": ")) {
							last = message.substring(address.length() + 2);
						}
					}
					return last;
				}
			});
			registry.put(IDLE, (LongConsumer) millis -> {
				synchronized (state) {
					state.setIdleMillis(millis);
				}
			});
			return registry;
		}

		/**
		 * The server's dispatcher thread takes the daemon flag of the thread that starts it: a
		 * daemon, so that the server never keeps the JVM alive.
		 */
		private static void startAsDaemon(final HttpServer server) {
			Thread starter = new Thread(server::start, "api-server-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while starting", e);
			}
		}

		void stop() {
			server.stop(0);
			executor.shutdownNow();
		}

		private void exchange(HttpExchange exchange) throws IOException {
			Response response;
			try {
				Request request = read(exchange);
				synchronized (state) {
					response = answer(request);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				response = Response.error(500, "The server failed: " + e);
			}
			send(exchange, response);
		}

		private Response answer(Request request) {
			try {
				if (!request.path.startsWith("/")) {
					throw ApiException.notFound("No such resource.");
				}
				Router.Match match = router.find(request.method, request.path);
				request.pathParams = match.params;
				request.session = state.liveSession(request.cookies.get(CoreRoutes.SESSION_COOKIE));
				if (match.route.needsSession && request.session == null) {
					throw ApiException.unauthorized("Your session has ended. Please sign in again.");
				}
				if (match.route.needsSession && redirects.containsKey(request.path)) {
					throw ApiException.redirect(redirects.get(request.path));
				}
				if (match.route.needsSession && failures.containsKey(request.path)) {
					return Response.error(500, failures.remove(request.path));
				}
				return match.route.handler.handle(request);
			} catch (ApiException e) {
				return Response.error(e.status, e.getMessage());
			}
		}

		private Request read(HttpExchange exchange) throws IOException {
			URI uri = exchange.getRequestURI();
			String path = uri.getRawPath().substring(basePath.length());
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				if (!header.getValue().isEmpty()) {
					headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
				}
			}
			return new Request(exchange.getRequestMethod().toUpperCase(), decode(path), query(uri.getRawQuery()), headers,
					body(exchange.getRequestBody()), cookies(exchange.getRequestHeaders()));
		}

		private static void send(HttpExchange exchange, Response response) throws IOException {
			Headers headers = exchange.getResponseHeaders();
			headers.set("Content-Type", response.contentType);
			for (Map.Entry<String, String> header : response.headers.entrySet()) {
				headers.add(header.getKey(), header.getValue());
			}
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(response.body);
			}
		}

		private static String body(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}

		private static Map<String, String> query(String rawQuery) {
			Map<String, String> query = new HashMap<String, String>();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					if (!pair.isEmpty()) {
						int eq = pair.indexOf('=');
						query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
					}
				}
			}
			return query;
		}

		private static Map<String, String> cookies(Headers headers) {
			Map<String, String> cookies = new HashMap<String, String>();
			List<String> values = headers.get("Cookie");
			if (values != null) {
				for (String value : values) {
					for (String cookie : value.split(";")) {
						int eq = cookie.indexOf('=');
						if (eq > 0) {
							cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
						}
					}
				}
			}
			return cookies;
		}

		private static String decode(String text) {
			try {
				return URLDecoder.decode(text, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * A field of the app's generated BuildConfig, read by reflection so that its url stays
		 * the one setting of the server's address.
		 */
		private static Object readBuildConfig(String field) {
			try {
				return Class.forName("com.telvatra.godough.core.BuildConfig").getField(field).get(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot read BuildConfig." + field, e);
			}
		}
	}
}
