package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Part of the stand-in for the bank's mobile API server: bill pay (payments and payees), for the
 * payments screens and the bill pay screen. Each user's "billPay" part of the data holds the
 * settings, the payees and the scheduled and past payments; a date in it may be given as
 * "dayOffset" (days from today). The JSON follows the app's model classes (PaymentsSettings,
 * BillPayPayees, PayeeBusiness/ByCheck/ByElectronic/P2P, Payee*AddUpdate, PaymentDetail,
 * PaymentFuture, PaymentsStatus, PayeeStatus; the bill pay screen's BillPaySettings,
 * billpay.model.BillPayPayees and BillPayment).
 */
final class PaymentRoutes {

	private static final String[] TYPES = {"company", "check", "email", "electronic"};
	private static final String[] TYPE_PATHS = {"Company", "Check", "Email", "Electronic"};
	private static final String[] BODY_KEYS = {"companyPayee", "checkPayee", "emailPayee", "electronicPayee"};
	/** Fields each payee type must carry besides its name. */
	private static final String[][] REQUIRED = {{"accountNumber"},
			{"payeeAddress1", "payeeCity", "payeeStateCode", "payeePostalCode"}, {"payeeEmail", "keyword"},
			{"payeeFiAccountNumber", "payeeFiRoutingNumber", "PayeeFiAccountType"}};
	private static final int PAYMENT_DATES = 30;

	private final BankState state;

	private PaymentRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		PaymentRoutes routes = new PaymentRoutes(state);
		router.get("/PaymentSettings", r -> Response.json(routes.billPay(r).getAsJsonObject("settings").deepCopy()));
		router.get("/BillPayAccounts", routes::accounts);
		router.get("/BillPayPayees", routes::payees);
		router.get("/BillPayPaymentDates/{payeeId}", routes::paymentDates);
		router.get("/BillPayScheduledPayments", r -> routes.payments(r, "scheduledPayments"));
		router.get("/BillPayHistoricalPayments", r -> routes.payments(r, "historicalPayments"));
		router.get("/BillPayScheduledPayment/{id}", r -> routes.payment(r, "scheduledPayments"));
		router.get("/BillPayHistoricalPayment/{id}", r -> routes.payment(r, "historicalPayments"));
		router.post("/BillPayScheduledPayment", routes::addPayment);
		router.post("/BillPayment", routes::billPayment);
		router.put("/BillPayScheduledPayment", routes::editPayment);
		router.delete("/BillPayScheduledPayment/{id}", routes::deletePayment);
		for (int i = 0; i < TYPES.length; i++) {
			final int type = i;
			String path = "/BillPay" + TYPE_PATHS[i] + "Payee";
			router.get(path + "/{id}", r -> routes.payee(r, type));
			router.post(path, r -> routes.savePayee(r, type, true));
			router.put(path, r -> routes.savePayee(r, type, false));
			router.delete(path + "/{id}", r -> routes.deletePayee(r, type));
		}
	}

	private JsonObject billPay(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		if (!user.has("billPay")) {
			throw ApiException.forbidden("Bill pay is not available for this user.");
		}
		return user.getAsJsonObject("billPay");
	}

	/**
	 * The user's deposit accounts: those bills are paid from.
	 */
	private JsonArray depositAccounts(Request request) {
		JsonArray accounts = new JsonArray();
		for (JsonElement group : BankState.array(state.user(request.session), "accountGroups")) {
			for (JsonElement element : BankState.array(group.getAsJsonObject(), "accounts")) {
				JsonObject account = element.getAsJsonObject();
				if ("Deposit".equals(BankState.string(account, "type"))) {
					JsonObject copy = account.deepCopy();
					copy.remove("transactions");
					accounts.add(copy);
				}
			}
		}
		return accounts;
	}

	private JsonObject account(Request request, String id) {
		for (JsonElement account : depositAccounts(request)) {
			if (account.getAsJsonObject().get("id").getAsString().equals(id)) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	private Response accounts(Request request) {
		JsonObject response = new JsonObject();
		response.add("billPayAccounts", depositAccounts(request));
		return Response.json(response);
	}

	private JsonObject findPayee(Request request, String id) throws ApiException {
		for (JsonElement payee : BankState.array(billPay(request), "payees")) {
			if (payee.getAsJsonObject().get("payeeId").getAsString().equals(id)) {
				return payee.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * BillPayPayees: the list of the user's payees, each with its type and summary; the bill pay
	 * screen keys them by "id".
	 */
	private Response payees(Request request) throws ApiException {
		JsonArray list = new JsonArray();
		for (JsonElement element : BankState.array(billPay(request), "payees")) {
			JsonObject payee = element.getAsJsonObject();
			JsonObject out = new JsonObject();
			for (String key : new String[] {"payeeId", "payeeName", "payeeNickname", "billPayType", "paymentMethod"}) {
				out.add(key, payee.get(key));
			}
			out.add("id", payee.get("payeeId"));
			out.add("phoneNumber", payee.get("payeePhoneNumber"));
			out.add("email", payee.get("payeeEmail"));
			out.add("address1", payee.get("payeeAddress1"));
			out.add("city", payee.get("payeeCity"));
			out.add("state", payee.get("payeeStateCode"));
			out.add("postalCode", payee.get("payeePostalCode"));
			out.addProperty("isBusiness", "company".equals(BankState.string(payee, "billPayType")));
			JsonObject account = account(request, BankState.string(payee, "payFromAccountId"));
			if (account != null) {
				out.add("payFromAccountName", account.get("name"));
			}
			list.add(out);
		}
		JsonObject response = new JsonObject();
		response.add("billPayPayees", list);
		return Response.json(response);
	}

	/**
	 * One payee as its type's model reads it, with its funding account.
	 */
	private Response payee(Request request, int type) throws ApiException {
		JsonObject payee = findPayee(request, request.pathParam("id"));
		if (payee == null || !TYPES[type].equals(BankState.string(payee, "billPayType"))) {
			throw ApiException.notFound("There is no such payee.");
		}
		JsonObject out = payee.deepCopy();
		out.remove("payFromAccountId");
		JsonObject account = account(request, BankState.string(payee, "payFromAccountId"));
		if (account != null) {
			JsonObject info = new JsonObject();
			info.addProperty("isDefault", true);
			info.add("account", account);
			out.add("payFromAccountInfo", info);
		}
		return Response.json(out);
	}

	/**
	 * Adds (POST) or changes (PUT) a payee. Body: {PayFromAccountId, PayeeId, RequestToken,
	 * companyPayee|checkPayee|emailPayee|electronicPayee}.
	 */
	private Response savePayee(Request request, int type, boolean add) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "RequestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		JsonObject fields = body.has(BODY_KEYS[type]) && body.get(BODY_KEYS[type]).isJsonObject()
				? body.getAsJsonObject(BODY_KEYS[type]) : new JsonObject();
		String accountId = BankState.string(body, "PayFromAccountId");
		JsonObject payee;
		if (add) {
			payee = new JsonObject();
			payee.addProperty("payeeId", "P" + BankState.newToken().substring(0, 8));
			payee.addProperty("billPayType", TYPES[type]);
			payee.addProperty("paymentMethod", "company".equals(TYPES[type]) ? "electronic" : TYPES[type]);
		} else {
			payee = findPayee(request, BankState.string(body, "PayeeId"));
			if (payee == null || !TYPES[type].equals(BankState.string(payee, "billPayType"))) {
				throw ApiException.notFound("There is no such payee.");
			}
		}
		JsonObject changed = payee.deepCopy();
		for (String key : fields.keySet()) {
			if (!key.equals("payeeId") && !key.equals("payFromAccountInfo")) {
				changed.add(key, fields.get(key));
			}
		}
		if (accountId != null) {
			changed.addProperty("payFromAccountId", accountId);
		}
		String missing = missing(changed, type);
		if (missing != null) {
			JsonObject status = new JsonObject();
			status.addProperty("wasSuccessful", false);
			status.addProperty("message", missing);
			return Response.json(status);
		}
		if (account(request, BankState.string(changed, "payFromAccountId")) == null) {
			throw ApiException.badRequest("Choose the account to pay this payee from.");
		}
		// An empty nickname is none: the app's readers expect no nickname to be absent.
		if ("".equals(BankState.string(changed, "payeeNickname"))) {
			changed.remove("payeeNickname");
			payee.remove("payeeNickname");
		}
		if (add) {
			billPay(request).getAsJsonArray("payees").add(changed);
		} else {
			for (String key : changed.keySet()) {
				payee.add(key, changed.get(key));
			}
		}
		JsonObject status = new JsonObject();
		status.addProperty("wasSuccessful", true);
		status.addProperty("message", add ? "The payee was added." : "The payee was updated.");
		return Response.json(status);
	}

	private static String missing(JsonObject payee, int type) {
		String name = BankState.string(payee, "payeeName");
		if (name == null || name.trim().isEmpty()) {
			return "The payee's name is required.";
		}
		for (String field : REQUIRED[type]) {
			String value = BankState.string(payee, field);
			if (value == null || value.trim().isEmpty()) {
				return "The payee's " + field + " is required.";
			}
		}
		return null;
	}

	/**
	 * Refused (wasSuccessful false) while the payee has scheduled payments.
	 */
	private Response deletePayee(Request request, int type) throws ApiException {
		JsonObject payee = findPayee(request, request.pathParam("id"));
		if (payee == null || !TYPES[type].equals(BankState.string(payee, "billPayType"))) {
			throw ApiException.notFound("There is no such payee.");
		}
		JsonObject status = new JsonObject();
		for (JsonElement payment : BankState.array(billPay(request), "scheduledPayments")) {
			if (payee.get("payeeId").equals(payment.getAsJsonObject().get("payeeId"))) {
				status.addProperty("wasSuccessful", false);
				status.addProperty("message", "This payee has scheduled payments. Delete them first.");
				return Response.json(status);
			}
		}
		billPay(request).getAsJsonArray("payees").remove(payee);
		status.addProperty("wasSuccessful", true);
		status.addProperty("message", "The payee was deleted.");
		return Response.json(status);
	}

	/**
	 * The next business days, from tomorrow (a check payee's from the fifth business day); none
	 * for a payee that takes no more payments ("inactive").
	 */
	private Response paymentDates(Request request) throws ApiException {
		JsonObject payee = findPayee(request, request.pathParam("payeeId"));
		if (payee == null) {
			throw ApiException.notFound("There is no such payee.");
		}
		JsonArray dates = new JsonArray();
		for (Calendar day : payableDays(payee)) {
			JsonObject date = new JsonObject();
			date.addProperty("date", format(day));
			dates.add(date);
		}
		JsonObject response = new JsonObject();
		response.add("billPayPaymentDates", dates);
		return Response.json(response);
	}

	private static java.util.List<Calendar> payableDays(JsonObject payee) {
		if (payee.has("inactive") && payee.get("inactive").getAsBoolean()) {
			return new java.util.ArrayList<Calendar>();
		}
		return businessDays("check".equals(BankState.string(payee, "paymentMethod")) ? 5 : 1);
	}

	private static java.util.List<Calendar> businessDays(int skip) {
		java.util.List<Calendar> days = new java.util.ArrayList<Calendar>();
		Calendar day = today();
		int businessDay = 0;
		while (days.size() < PAYMENT_DATES) {
			day.add(Calendar.DATE, 1);
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && ++businessDay >= skip) {
				days.add((Calendar) day.clone());
			}
		}
		return days;
	}

	private static Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private static String format(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(day.getTime());
	}

	private static Calendar parse(String date) {
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
			return day;
		} catch (ParseException e) {
			return null;
		}
	}

	private static String paymentDate(JsonObject payment) {
		if (payment.has("paymentDate")) {
			return BankState.string(payment, "paymentDate");
		}
		Calendar day = today();
		int offset = payment.get("dayOffset").getAsInt();
		day.add(Calendar.DATE, offset);
		// A payment still to come falls on a business day.
		while (offset > 0 && (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
			day.add(Calendar.DATE, 1);
		}
		return format(day);
	}

	/**
	 * A payment as AbstractPayment (and, with details, PaymentDetail) reads it.
	 */
	private JsonObject paymentJson(Request request, JsonObject payment, boolean details) throws ApiException {
		JsonObject out = new JsonObject();
		out.add("paymentId", payment.get("paymentId"));
		out.add("payeeId", payment.get("payeeId"));
		out.add("paymentAmount", payment.get("paymentAmount"));
		out.add("paymentStatus", payment.get("paymentStatus"));
		out.add("isPaymentRecurring", payment.get("isPaymentRecurring"));
		JsonObject dates = new JsonObject();
		dates.addProperty("date", paymentDate(payment));
		out.add("paymentDates", dates);
		JsonObject payee = findPayee(request, BankState.string(payment, "payeeId"));
		JsonObject payeeDetails = new JsonObject();
		if (payee != null) {
			payeeDetails.add("payeeName", payee.get("payeeName"));
			payeeDetails.add("payeeNickname", payee.get("payeeNickname"));
			payeeDetails.add("payeeType", payee.get("billPayType"));
			out.add("paymentMethod", payee.get("paymentMethod"));
		} else {
			payeeDetails.add("payeeName", payment.get("payeeName"));
			payeeDetails.addProperty("payeeType", "company");
		}
		out.add("payeeDetails", payeeDetails);
		JsonObject account = account(request, BankState.string(payment, "payFromAccountId"));
		if (account != null) {
			JsonObject info = new JsonObject();
			info.add("account", account);
			out.add("payFromAccountInfo", info);
		}
		if (details) {
			JsonObject note = payment.has("paymentNoteInfo") ? payment.getAsJsonObject("paymentNoteInfo").deepCopy() : new JsonObject();
			if (!note.has("internalComment")) {
				note.addProperty("internalComment", "");
			}
			out.add("paymentNoteInfo", note);
			if (payment.has("recurringInfo")) {
				out.add("recurringInfo", payment.get("recurringInfo"));
			}
			out.add("checkNumber", payment.get("checkNumber"));
		}
		return out;
	}

	private Response payments(Request request, String list) throws ApiException {
		JsonArray out = new JsonArray();
		for (JsonElement payment : BankState.array(billPay(request), list)) {
			out.add(paymentJson(request, payment.getAsJsonObject(), false));
		}
		JsonObject response = new JsonObject();
		response.add(list, out);
		return Response.json(response);
	}

	private JsonObject findPayment(Request request, String list, String id) throws ApiException {
		for (JsonElement payment : BankState.array(billPay(request), list)) {
			if (payment.getAsJsonObject().get("paymentId").getAsString().equals(id)) {
				return payment.getAsJsonObject();
			}
		}
		return null;
	}

	private Response payment(Request request, String list) throws ApiException {
		JsonObject payment = findPayment(request, list, request.pathParam("id"));
		if (payment == null) {
			throw ApiException.notFound("There is no such payment.");
		}
		return Response.json(paymentJson(request, payment, true));
	}

	/**
	 * Checks a PaymentFuture against the payee, the accounts and the payment dates; null when it
	 * is fine, else the reason.
	 */
	private String refusal(Request request, JsonObject future) throws ApiException {
		JsonObject payee = findPayee(request, BankState.string(future, "payeeId"));
		if (payee == null) {
			return "Choose a payee.";
		}
		if (account(request, BankState.string(future, "payFromAccountId")) == null) {
			return "Choose the account to pay from.";
		}
		if (!future.has("paymentAmount") || future.get("paymentAmount").getAsLong() <= 0) {
			return "Enter an amount above zero.";
		}
		Calendar date = future.has("paymentDate") ? parse(BankState.string(future, "paymentDate")) : null;
		if (date == null) {
			return "Choose a payment date.";
		}
		String day = format(date).substring(0, 10);
		for (Calendar valid : payableDays(payee)) {
			if (format(valid).startsWith(day)) {
				return null;
			}
		}
		return "Payments to this payee cannot be made on that date.";
	}

	private static JsonObject status(boolean ok, String paymentId, String message) {
		JsonObject status = new JsonObject();
		status.addProperty("wasSuccessful", ok);
		status.addProperty("paymentId", paymentId);
		status.addProperty("message", message);
		return status;
	}

	/**
	 * Body: {ScheduledPayment: PaymentFuture, RequestToken}. Schedules the payment.
	 */
	private Response addPayment(Request request) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "RequestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		JsonObject future = body.has("ScheduledPayment") ? body.getAsJsonObject("ScheduledPayment") : new JsonObject();
		String refusal = refusal(request, future);
		if (refusal != null) {
			throw ApiException.badRequest(refusal);
		}
		String paymentId = schedule(request, future, "S" + BankState.newToken().substring(0, 8));
		return Response.json(status(true, paymentId, "The payment was scheduled."));
	}

	/**
	 * Keeps a checked PaymentFuture among the scheduled payments under this id, and returns the
	 * id; above the user's step-up amount, once the MFA step-up is passed (BankState.stepUp).
	 */
	private String schedule(Request request, JsonObject future, String paymentId) throws ApiException {
		state.stepUp(request.session, future.get("paymentAmount").getAsLong());
		JsonObject payment = new JsonObject();
		payment.addProperty("paymentId", paymentId);
		copyFuture(future, payment);
		payment.addProperty("paymentStatus", "Scheduled");
		billPay(request).getAsJsonArray("scheduledPayments").add(payment);
		return paymentId;
	}

	/**
	 * The bill pay screen's payment. Body: {payment: {payee, account, date, amountCents, memo},
	 * RequestToken}. Checked as an added payment is, and against the account's available balance,
	 * then scheduled; the answer is the payment with its billPaymentStatus {wasBillPaid, message,
	 * confirmationNumber (the payment's id)}.
	 */
	private Response billPayment(Request request) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "RequestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		if (!body.has("payment") || !body.get("payment").isJsonObject()) {
			throw ApiException.badRequest("The request is not valid.");
		}
		JsonObject payment = body.getAsJsonObject("payment");
		JsonObject future = new JsonObject();
		future.addProperty("payeeId", BankState.string(payment.getAsJsonObject("payee"), "id"));
		future.addProperty("payFromAccountId", BankState.string(payment.getAsJsonObject("account"), "id"));
		future.add("paymentAmount", payment.get("amountCents"));
		future.add("paymentDate", payment.get("date"));
		JsonObject note = new JsonObject();
		note.add("internalComment", payment.get("memo"));
		future.add("paymentNoteInfo", note);
		String refusal = refusal(request, future);
		JsonObject account = account(request, BankState.string(future, "payFromAccountId"));
		if (refusal == null && future.get("paymentAmount").getAsLong() > account.get("availableBalance").getAsLong()) {
			refusal = "The amount is more than the available balance of " + BankState.string(account, "name") + ".";
		}
		JsonObject status = new JsonObject();
		if (refusal == null) {
			int scheduled = BankState.array(billPay(request), "scheduledPayments").size();
			status.addProperty("confirmationNumber", schedule(request, future, "BP" + (1000 + scheduled + 1)));
		}
		status.addProperty("wasBillPaid", refusal == null);
		status.addProperty("message", refusal);
		payment.add("billPaymentStatus", status);
		return Response.json(payment);
	}

	private static void copyFuture(JsonObject future, JsonObject payment) {
		for (String key : new String[] {"payeeId", "payFromAccountId", "paymentDate", "paymentAmount",
				"paymentNoteInfo", "recurringInfo"}) {
			if (future.has(key)) {
				payment.add(key, future.get(key));
			}
		}
		payment.remove("dayOffset");
		payment.addProperty("isPaymentRecurring", future.has("isPaymentRecurring") && future.get("isPaymentRecurring").getAsBoolean());
		if (!payment.get("isPaymentRecurring").getAsBoolean()) {
			payment.remove("recurringInfo");
		}
	}

	/**
	 * Body: {ScheduledPayment: PaymentFuture, PaymentId, RequestToken}. Changes a scheduled
	 * payment that is not yet being processed.
	 */
	private Response editPayment(Request request) throws ApiException {
		JsonObject body = request.json();
		if (!state.consumeRequestToken(request.session, BankState.string(body, "RequestToken"))) {
			throw ApiException.forbidden("The request has expired. Please try again.");
		}
		JsonObject payment = findPayment(request, "scheduledPayments", BankState.string(body, "PaymentId"));
		if (payment == null) {
			throw ApiException.notFound("There is no such payment.");
		}
		if ("Processing".equals(BankState.string(payment, "paymentStatus"))) {
			return Response.json(status(false, null, "This payment is being processed and can no longer be changed."));
		}
		JsonObject future = body.has("ScheduledPayment") ? body.getAsJsonObject("ScheduledPayment") : new JsonObject();
		String refusal = refusal(request, future);
		if (refusal != null) {
			throw ApiException.badRequest(refusal);
		}
		copyFuture(future, payment);
		return Response.json(status(true, BankState.string(payment, "paymentId"), "The payment was changed."));
	}

	/**
	 * Refused (wasSuccessful false) while the payment is being processed.
	 */
	private Response deletePayment(Request request) throws ApiException {
		JsonObject payment = findPayment(request, "scheduledPayments", request.pathParam("id"));
		if (payment == null) {
			throw ApiException.notFound("There is no such payment.");
		}
		if ("Processing".equals(BankState.string(payment, "paymentStatus"))) {
			return Response.json(status(false, null, "This payment is being processed and can no longer be deleted."));
		}
		billPay(request).getAsJsonArray("scheduledPayments").remove(payment);
		return Response.json(status(true, BankState.string(payment, "paymentId"), "The payment was deleted."));
	}
}
