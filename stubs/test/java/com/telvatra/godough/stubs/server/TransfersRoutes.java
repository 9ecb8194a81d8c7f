/*
 * Serves the transfer, wire and ACH-batch routes in memory. It reads settings and per-user lists
 * from the sections of BankState's data and changes balances through BankState.move. From-accounts
 * are the user's non-hidden Deposit accounts. To-accounts are the other non-hidden Deposit, Loan
 * or Credit accounts, where "other" is decided by object identity. Dates are Calendars set to
 * local midnight, and earliest and effective dates are counted in weekdays from today, skipping
 * Saturdays and Sundays. One confirmations counter serves transfers, wires and ACH alike, so the
 * numbers rise across all three prefixes. A transfer checks the accounts, amount, option, date and
 * balance before stepUp and consumes its token only after that, while the wire and ACH posts
 * consume the token first.
 */
package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of transfers, wires and ACH
 * batches. The JSON follows the app's model classes (FromAccountList, TransferToAccountList,
 * Transfer, TransferStatus, WiresList, WiresRequest, WireStatus, ACHBatches, ACH, ACHRequest,
 * ACHStatus). Money moves between the accounts that the accounts paths serve.
 * <p>
 * The data: "transfers" holds the transfer options and lead days by account type; "wires" holds
 * each user's wires; "ach" the page size and each user's batches, whose effective dates are given
 * as weekdays from today.
 */
final class TransfersRoutes {

	private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String APPROVAL = "AP";
	private static final String READY = "RD";
	private static final String SUBMITTED = "SU";

	private final BankState state;
	private int confirmations;

	private TransfersRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		TransfersRoutes routes = new TransfersRoutes(state);
		router.get("/TransferFromAccounts", routes::fromAccounts);
		router.get("/TransferToAccounts", routes::toAccounts);
		router.post("/Transfer", routes::transfer);
		router.get("/Wire", routes::wires);
		router.post("/Wire", routes::submitWire);
		router.get("/ACHBatches", routes::achBatches);
		router.get("/ACHBatch", routes::achBatch);
		router.post("/ACHBatch", routes::initiateAch);
	}

	/**
	 * FromAccountList: the user's visible deposit accounts.
	 */
	private Response fromAccounts(Request request) {
		JsonArray list = new JsonArray();
		for (JsonObject account : fromAccounts(state.user(request.session))) {
			list.add(plain(account));
		}
		JsonObject answer = new JsonObject();
		answer.add("fromAccounts", list);
		return Response.json(answer);
	}

	/**
	 * Query: fromAccountId. TransferToAccountList: the user's other visible deposit, loan and
	 * card accounts, each with the options and earliest date of its type.
	 */
	private Response toAccounts(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		JsonObject from = fromAccount(user, request.query.get("fromAccountId"));
		if (from == null) {
			throw ApiException.notFound("No such account.");
		}
		JsonArray list = new JsonArray();
		for (JsonObject account : toAccounts(user, from)) {
			JsonObject to = new JsonObject();
			to.add("account", plain(account));
			JsonArray options = options(account);
			if (options.size() > 0) {
				to.add("transferOptions", options.deepCopy());
			}
			int lead = leadDays(account);
			if (lead > 0) {
				to.addProperty("earliestTransferDate", format(weekdaysFromToday(lead)));
			}
			list.add(to);
		}
		JsonObject answer = new JsonObject();
		answer.add("toAccounts", list);
		return Response.json(answer);
	}

	/**
	 * Body: Transfer {fromAccount, toAccount, transferOption, amount, date, memo, requestToken}.
	 * A transfer dated today moves the money at once; a later one is scheduled. TransferStatus
	 * {successful, message, confirmationNumber, scheduledDate}; a refusal is unsuccessful with
	 * its reason. Above the user's step-up amount the answer is the MFA redirect until the
	 * challenge is passed (BankState.stepUp).
	 */
	private Response transfer(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		JsonObject from = fromAccount(user, id(body, "fromAccount"));
		JsonObject to = null;
		if (from != null) {
			for (JsonObject account : toAccounts(user, from)) {
				if (account.get("id").getAsString().equals(id(body, "toAccount"))) {
					to = account;
				}
			}
		}
		long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
		if (from == null || to == null) {
			return transferStatus(false, "Money cannot be moved between these accounts.", null, null);
		}
		if (amount <= 0) {
			return transferStatus(false, "Enter an amount greater than zero.", null, null);
		}
		JsonArray options = options(to);
		if (options.size() > 0 && !options.contains(option(body))) {
			return transferStatus(false, "Choose how the money is applied to " + to.get("name").getAsString() + ".", null, null);
		}
		Calendar date = day(BankState.string(body, "date"));
		Calendar earliest = weekdaysFromToday(leadDays(to));
		if (date == null || date.before(earliest)) {
			return transferStatus(false, "The earliest date for this transfer is " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(earliest.getTime()) + ".", null, null);
		}
		if (amount > from.get("availableBalance").getAsLong()) {
			return transferStatus(false, "The available balance of " + from.get("name").getAsString() + " is too low for this transfer.", null, null);
		}
		state.stepUp(request.session, amount);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return transferStatus(false, "Your request has expired. Please try again.", null, null);
		}
		String confirmation = String.format("TRF%06d", ++confirmations);
		if (date.after(weekdaysFromToday(0))) {
			JsonObject scheduled = body.deepCopy();
			scheduled.remove("requestToken");
			scheduled.addProperty("confirmationNumber", confirmation);
			user.add("scheduledTransfers", append(BankState.array(user, "scheduledTransfers"), scheduled));
			return transferStatus(true, "Your transfer is scheduled.", confirmation, format(date));
		}
		BankState.move(from, -amount, "Transfer to " + to.get("name").getAsString(), confirmation);
		BankState.move(to, amount, "Transfer from " + from.get("name").getAsString(), confirmation);
		return transferStatus(true, "Your transfer is complete.", confirmation, null);
	}

	private static Response transferStatus(boolean successful, String message, String confirmation, String scheduledDate) {
		JsonObject status = Response.statusOf(successful, message, confirmation);
		if (scheduledDate != null) {
			status.addProperty("scheduledDate", scheduledDate);
		}
		return Response.json(status);
	}

	/**
	 * WiresList {wires}: the user's wires, each with the list's texts.
	 */
	private Response wires(Request request) {
		JsonArray list = new JsonArray();
		for (JsonElement wire : userList("wires", state.user(request.session))) {
			JsonObject out = wire.getAsJsonObject().deepCopy();
			out.addProperty("subtitle", out.get("debitAccountName").getAsString() + " · " + out.get("status").getAsString());
			out.addProperty("displayAmount", amountText(out.get("amount").getAsLong()));
			list.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("wires", list);
		return Response.json(answer);
	}

	/**
	 * Body: WiresRequest {sequenceNumber, debitAccountName, pin (the action), requestToken}.
	 * APPROVE makes a wire awaiting approval ready, for a user who may approve; SUBMIT sends a
	 * ready wire, paid from its debit account. WireStatus {successful, message,
	 * confirmationNumber}.
	 */
	private Response submitWire(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return Response.status(false, "Your request has expired. Please try again.", null);
		}
		JsonObject wire = null;
		for (JsonElement element : userList("wires", user)) {
			if (element.getAsJsonObject().get("sequenceNumber").getAsLong() == body.get("sequenceNumber").getAsLong()) {
				wire = element.getAsJsonObject();
			}
		}
		if (wire == null) {
			return Response.status(false, "No such wire.", null);
		}
		String action = BankState.string(body, "pin");
		String code = wire.get("statusCode").getAsString();
		String confirmation = String.format("WIR%06d", ++confirmations);
		if ("APPROVE".equals(action)) {
			if (!flag(user.getAsJsonObject("userSettings"), "wireApproval")) {
				return Response.status(false, "You may not approve wires.", null);
			}
			if (!APPROVAL.equals(code)) {
				return Response.status(false, "This wire does not await approval.", null);
			}
			wire.addProperty("statusCode", READY);
			wire.addProperty("status", "Ready");
			return Response.status(true, "The wire is approved.", confirmation);
		}
		if ("SUBMIT".equals(action)) {
			if (!READY.equals(code)) {
				return Response.status(false, APPROVAL.equals(code) ? "This wire awaits approval." : "This wire has been sent already.", null);
			}
			JsonObject account = null;
			for (JsonObject candidate : fromAccounts(user)) {
				if (candidate.get("name").getAsString().equals(wire.get("debitAccountName").getAsString())) {
					account = candidate;
				}
			}
			long amount = wire.get("amount").getAsLong();
			if (account == null) {
				return Response.status(false, "The wire cannot be paid from " + wire.get("debitAccountName").getAsString() + ".", null);
			}
			if (amount > account.get("availableBalance").getAsLong()) {
				return Response.status(false, "The available balance of " + account.get("name").getAsString() + " is too low for this wire.", null);
			}
			BankState.move(account, -amount, "Wire to " + wire.get("title").getAsString(), confirmation);
			wire.addProperty("statusCode", SUBMITTED);
			wire.addProperty("status", "Sent");
			return Response.status(true, "The wire is sent.", confirmation);
		}
		return Response.status(false, "This action is not known.", null);
	}

	/**
	 * Query: startRecord. ACHBatches {batches, moreRecords, nextStartRecord}, "pageSize" of the
	 * "ach" part at a time.
	 */
	private Response achBatches(Request request) throws ApiException {
		int start;
		try {
			start = Integer.parseInt(request.query.getOrDefault("startRecord", "0"));
		} catch (NumberFormatException e) {
			throw ApiException.badRequest("The startRecord is not valid.");
		}
		JsonArray all = userList("batches", section("ach"), BankState.string(state.user(request.session), "userId"));
		int size = section("ach").get("pageSize").getAsInt();
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, start); i < all.size() && i < start + size; i++) {
			page.add(batch(all.get(i).getAsJsonObject()));
		}
		int next = Math.max(0, start) + page.size();
		JsonObject answer = new JsonObject();
		answer.add("batches", page);
		answer.addProperty("moreRecords", next < all.size());
		answer.addProperty("nextStartRecord", next);
		return Response.json(answer);
	}

	/**
	 * Query: achId. ACH: the batch with its effective dates.
	 */
	private Response achBatch(Request request) throws ApiException {
		JsonObject batch = findBatch(state.user(request.session), request.query.get("achId"));
		if (batch == null) {
			throw ApiException.notFound("No such ACH batch.");
		}
		return Response.json(batch(batch));
	}

	/**
	 * Body: ACHRequest {achId, effectiveDate, resetToZero, offsetAccountNumber,
	 * offsetAccountType, requestToken}. Initiates the batch on one of its dates: its credits are
	 * paid from the offset account and its debits paid into it, where it needs one. Then the
	 * batch cannot be initiated again, and with resetToZero its amounts go back to zero.
	 * ACHStatus {wasBatchInitiated, message, confirmationNumber}.
	 */
	private Response initiateAch(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return achStatus(false, "Your request has expired. Please try again.", null);
		}
		JsonObject batch = findBatch(user, BankState.string(body, "achId"));
		if (batch == null) {
			return achStatus(false, "No such ACH batch.", null);
		}
		if (!flag(batch, "initiationAllowed")) {
			return achStatus(false, BankState.string(batch, "initiationMessage"), null);
		}
		Calendar date = day(BankState.string(body, "effectiveDate"));
		if (date == null || !effectiveDates(batch).contains(format(date))) {
			return achStatus(false, "Choose one of the batch's effective dates.", null);
		}
		JsonObject offset = null;
		if (flag(batch, "offsetAccountRequired")) {
			for (JsonElement element : BankState.array(batch, "offsetAccounts")) {
				if (element.getAsJsonObject().get("accountNumber").getAsString().equals(BankState.string(body, "offsetAccountNumber"))) {
					for (JsonObject account : fromAccounts(user)) {
						if (account.get("accountNumber").getAsString().equals(BankState.string(body, "offsetAccountNumber"))) {
							offset = account;
						}
					}
				}
			}
			if (offset == null) {
				return achStatus(false, "Choose the batch's offset account.", null);
			}
		}
		long net = batch.get("debitAmount").getAsLong() - batch.get("creditAmount").getAsLong();
		if (offset != null && -net > offset.get("availableBalance").getAsLong()) {
			return achStatus(false, "The available balance of " + offset.get("name").getAsString() + " is too low for this batch.", null);
		}
		String confirmation = String.format("ACH%06d", ++confirmations);
		if (offset != null && net != 0) {
			BankState.move(offset, net, "ACH " + batch.get("name").getAsString(), confirmation);
		}
		String effective = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
		batch.addProperty("initiationAllowed", false);
		batch.addProperty("initiationMessage", "This batch was initiated for " + effective + ".");
		if (flag(body, "resetToZero")) {
			batch.addProperty("debitAmount", 0);
			batch.addProperty("creditAmount", 0);
		}
		return achStatus(true, "The batch will take effect on " + effective + ".", confirmation);
	}

	private static Response achStatus(boolean initiated, String message, String confirmation) {
		JsonObject status = new JsonObject();
		status.addProperty("wasBatchInitiated", initiated);
		status.addProperty("message", message);
		if (confirmation != null) {
			status.addProperty("confirmationNumber", confirmation);
		}
		return Response.json(status);
	}

	/**
	 * The batch as the app reads it: its effective dates in place of the day offsets.
	 */
	private static JsonObject batch(JsonObject batch) {
		JsonObject out = batch.deepCopy();
		out.remove("effectiveDays");
		JsonArray dates = new JsonArray();
		for (String date : effectiveDates(batch)) {
			dates.add(date);
		}
		out.add("validDates", dates);
		return out;
	}

	private static List<String> effectiveDates(JsonObject batch) {
		List<String> dates = new ArrayList<String>();
		for (JsonElement days : BankState.array(batch, "effectiveDays")) {
			dates.add(format(weekdaysFromToday(days.getAsInt())));
		}
		return dates;
	}

	private JsonObject findBatch(JsonObject user, String id) {
		for (JsonElement element : userList("batches", section("ach"), BankState.string(user, "userId"))) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject section(String name) {
		JsonObject section = state.data().getAsJsonObject(name);
		return section == null ? new JsonObject() : section;
	}

	private JsonArray userList(String section, JsonObject user) {
		return BankState.array(section(section), BankState.string(user, "userId"));
	}

	private static JsonArray userList(String member, JsonObject section, String userId) {
		JsonObject byUser = section.getAsJsonObject(member);
		return BankState.array(byUser, userId);
	}

	private JsonArray options(JsonObject account) {
		JsonObject options = section("transfers").getAsJsonObject("options");
		return BankState.array(options, BankState.string(account, "type"));
	}

	private int leadDays(JsonObject account) {
		JsonObject lead = section("transfers").getAsJsonObject("leadDays");
		String type = BankState.string(account, "type");
		return lead != null && lead.has(type) ? lead.get(type).getAsInt() : 0;
	}

	private static List<JsonObject> accounts(JsonObject user) {
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonElement group : BankState.array(user, "accountGroups")) {
			for (JsonElement account : BankState.array(group.getAsJsonObject(), "accounts")) {
				if (!flag(account.getAsJsonObject(), "hidden")) {
					accounts.add(account.getAsJsonObject());
				}
			}
		}
		return accounts;
	}

	private static List<JsonObject> fromAccounts(JsonObject user) {
		List<JsonObject> from = new ArrayList<JsonObject>();
		for (JsonObject account : accounts(user)) {
			if ("Deposit".equals(BankState.string(account, "type"))) {
				from.add(account);
			}
		}
		return from;
	}

	private static JsonObject fromAccount(JsonObject user, String id) {
		for (JsonObject account : fromAccounts(user)) {
			if (account.get("id").getAsString().equals(id)) {
				return account;
			}
		}
		return null;
	}

	private static List<JsonObject> toAccounts(JsonObject user, JsonObject from) {
		List<JsonObject> to = new ArrayList<JsonObject>();
		for (JsonObject account : accounts(user)) {
			String type = BankState.string(account, "type");
			if (account != from && ("Deposit".equals(type) || "Loan".equals(type) || "Credit".equals(type))) {
				to.add(account);
			}
		}
		return to;
	}

	/**
	 * The account without its transactions and card details.
	 */
	private static JsonObject plain(JsonObject account) {
		JsonObject out = account.deepCopy();
		out.remove("transactions");
		out.remove("creditCard");
		return out;
	}

	private static JsonArray append(JsonArray array, JsonElement element) {
		JsonArray out = array.deepCopy();
		out.add(element);
		return out;
	}

	private static String id(JsonObject body, String member) {
		JsonElement account = body.get(member);
		return account != null && account.isJsonObject() ? BankState.string(account.getAsJsonObject(), "id") : null;
	}

	/**
	 * The option as sent, as {id, description}, for comparing with the type's options.
	 */
	private static JsonObject option(JsonObject body) {
		JsonElement sent = body.get("transferOption");
		if (sent == null || !sent.isJsonObject()) {
			return null;
		}
		JsonObject option = new JsonObject();
		option.add("id", sent.getAsJsonObject().get("id"));
		option.add("description", sent.getAsJsonObject().get("description"));
		return option;
	}

	private static boolean flag(JsonObject object, String member) {
		JsonElement element = object == null ? null : object.get(member);
		return element != null && !element.isJsonNull() && element.getAsBoolean();
	}

	/**
	 * The day this many weekdays after today (today itself for 0), at midnight.
	 */
	private static Calendar weekdaysFromToday(int weekdays) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		for (int left = weekdays; left > 0; ) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
				left--;
			}
		}
		return day;
	}

	private static String format(Calendar day) {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(day.getTime());
	}

	/**
	 * A date sent by the app, at midnight; null when there is none.
	 */
	private static Calendar day(String text) {
		if (text == null) {
			return null;
		}
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat(DATE_TIME, Locale.US).parse(text));
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			return day;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * As the app shows amounts, e.g. "$1,234.56".
	 */
	private static String amountText(long cents) {
		return String.format(Locale.US, "%s$%,d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
	}
}
