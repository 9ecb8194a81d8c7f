package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the bank's mobile API server: its data and its sessions, in memory.
 * The data is seeded from api-data.json (on the class path, else stubs/test/resources) and
 * changes only through the requests; {@link #reset()} goes back to the seed.
 */
final class BankState {

	static final String DATA_RESOURCE = "api-data.json";
	static final long DEFAULT_IDLE_MILLIS = 10 * 60 * 1000L;

	/**
	 * A signed-in user's session.
	 */
	static final class Session {
		final String id;
		final String userId;
		long lastAccess;
		/**
		 * The redirect the user was sent to at sign-in and has not yet passed, or null.
		 */
		String pendingRedirect;
		final Set<String> requestTokens = new HashSet<String>();
		/**
		 * Where the user stands in a multi-step job (a two-factor code sent, a reset checked).
		 */
		final Map<String, String> steps = new HashMap<String, String>();

		Session(String id, String userId) {
			this.id = id;
			this.userId = userId;
		}
	}

	private static final SecureRandom random = new SecureRandom();

	private final JsonObject seed;
	private final int fiCode;
	private JsonObject data;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	/**
	 * Fingerprint-login tokens: token → user id.
	 */
	private final Map<String, String> continueTokens = new HashMap<String, String>();
	private Long idleMillisOverride;
	/**
	 * What the bank sent by email or text message, "address: text", oldest first.
	 */
	private final List<String> outbox = new ArrayList<String>();

	BankState(int fiCode) {
		this.fiCode = fiCode;
		this.seed = load();
		reset();
	}

	/**
	 * Back to the seed: the data as in the file, no sessions, no tokens, the file's idle time.
	 */
	void reset() {
		data = seed.deepCopy();
		sessions.clear();
		continueTokens.clear();
		outbox.clear();
		idleMillisOverride = null;
	}

	int fiCode() {
		return fiCode;
	}

	JsonObject data() {
		return data;
	}

	/**
	 * A copy of a top-level part of the data, for answering with.
	 */
	JsonElement copyOf(String member) {
		JsonElement element = data.get(member);
		return element == null ? new JsonObject() : element.deepCopy();
	}

	/**
	 * The user with this id (ignoring case), or null.
	 */
	JsonObject user(String userId) {
		if (userId == null) {
			return null;
		}
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (userId.trim().equalsIgnoreCase(user.get("userId").getAsString())) {
				return user;
			}
		}
		return null;
	}

	JsonObject user(Session session) {
		return user(session.userId);
	}

	List<String> outbox() {
		return outbox;
	}

	String userForContinueToken(String token) {
		return continueTokens.get(token);
	}

	void addContinueToken(String token, String userId) {
		continueTokens.put(token, userId);
	}

	void setIdleMillis(long millis) {
		idleMillisOverride = millis;
	}

	/**
	 * Set through {@link #setIdleMillis(long)}, else "sessionIdleMinutes" of the data file's
	 * "server" part, else 10 minutes.
	 */
	long idleMillis() {
		if (idleMillisOverride != null) {
			return idleMillisOverride;
		}
		JsonObject server = data.getAsJsonObject("server");
		if (server != null && server.has("sessionIdleMinutes")) {
			return (long) (server.get("sessionIdleMinutes").getAsDouble() * 60 * 1000);
		}
		return DEFAULT_IDLE_MILLIS;
	}

	Session openSession(String userId) {
		Session session = new Session(newToken(), userId);
		session.lastAccess = System.currentTimeMillis();
		sessions.put(session.id, session);
		return session;
	}

	/**
	 * The live session with this id, touched; null when there is none or it has been idle too
	 * long (it then ends).
	 */
	Session liveSession(String id) {
		expireIdle();
		Session session = id == null ? null : sessions.get(id);
		if (session != null) {
			session.lastAccess = System.currentTimeMillis();
		}
		return session;
	}

	void endSession(Session session) {
		if (session != null) {
			sessions.remove(session.id);
		}
	}

	/**
	 * A new request token for a write made in this session.
	 */
	String issueRequestToken(Session session) {
		String token = newToken();
		session.requestTokens.add(token);
		return token;
	}

	/**
	 * Uses up a request token of this session; false when it was not issued to it or was used.
	 */
	boolean consumeRequestToken(Session session, String token) {
		return token != null && session.requestTokens.remove(token);
	}

	/**
	 * The MFA step-up of a money move: above the user's "stepUpAboveCents" the session is sent to
	 * the MFA challenge (the MFA redirect); once it is answered (the MFA path clears the pending
	 * redirect) the next try of the move passes.
	 */
	void stepUp(Session session, long amount) throws Router.ApiException {
		JsonObject user = user(session);
		if (!user.has("stepUpAboveCents") || amount <= user.get("stepUpAboveCents").getAsLong()) {
			return;
		}
		if (session.steps.remove("stepUp") != null && session.pendingRedirect == null) {
			return;
		}
		session.steps.put("stepUp", "MFA");
		session.pendingRedirect = "MFA";
		throw Router.ApiException.redirect("MFA");
	}

	/**
	 * Money in (positive) or out of an account. A loan's or card's balance is what is owed, so
	 * money in lowers it (and raises a card's available credit), and is recorded as that change
	 * (a card's payment negative, a charge positive); a deposit account's balances follow the
	 * money. The move is recorded as the account's newest posted transaction: a Credit for money
	 * in, a Debit for money out.
	 */
	static void move(JsonObject account, long amount, String description, String reference) {
		boolean deposit = "Deposit".equalsIgnoreCase(string(account, "type"));
		if (deposit) {
			add(account, "availableBalance", amount);
			add(account, "currentBalance", amount);
		} else {
			add(account, "currentBalance", -amount);
			if ("Credit".equalsIgnoreCase(string(account, "type"))) {
				add(account, "availableBalance", amount);
			}
		}
		JsonObject transaction = new JsonObject();
		transaction.addProperty("id", account.get("id").getAsString() + "-" + reference);
		transaction.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
		transaction.addProperty("description", description);
		transaction.addProperty("amount", deposit ? amount : -amount);
		transaction.addProperty("balance", account.get("currentBalance").getAsLong());
		transaction.addProperty("pending", false);
		transaction.addProperty("referenceNumber", reference);
		transaction.addProperty("transactionType", amount < 0 ? "Debit" : "Credit");
		JsonArray updated = new JsonArray();
		for (JsonElement existing : array(account, "transactions")) {
			JsonElement pending = existing.getAsJsonObject().get("pending");
			if (transaction != null && (pending == null || pending.isJsonNull() || !pending.getAsBoolean())) {
				updated.add(transaction);
				transaction = null;
			}
			updated.add(existing);
		}
		if (transaction != null) {
			updated.add(transaction);
		}
		account.add("transactions", updated);
	}

	private static void add(JsonObject account, String member, long delta) {
		account.addProperty(member, account.get(member).getAsLong() + delta);
	}

	static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String string(JsonObject object, String member) {
		JsonElement element = object == null ? null : object.get(member);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	static JsonArray array(JsonObject object, String member) {
		JsonElement element = object == null ? null : object.get(member);
		return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
	}

	private void expireIdle() {
		long now = System.currentTimeMillis();
		long idle = idleMillis();
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
			if (now - it.next().lastAccess > idle) {
				it.remove();
			}
		}
	}

	private static JsonObject load() {
		try {
			InputStream in = BankState.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
			if (in == null) {
				File file = new File("stubs/test/resources/" + DATA_RESOURCE);
				if (!file.isFile()) {
					throw new IllegalStateException(DATA_RESOURCE + " is neither on the class path nor at " + file.getAbsolutePath());
				}
				in = Files.newInputStream(file.toPath());
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(reader).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + DATA_RESOURCE, e);
		}
	}
}
