package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in for the bank's mobile API server: the paths of the accounts area beyond
 * the account list (transactions, check images, account visibility, credit-card details and
 * payment, statements). The JSON follows the app's model classes (AccountTransactionList,
 * CheckImageData, AccountUpdateRequest/Response, CreditCard, FromAccountList, CreditCardPayment,
 * PaymentStatus, StatementResponse, StatementDetail).
 * <p>
 * The data: each account of a user's "accountGroups" holds its "transactions" (newest first);
 * a credit card also holds its "creditCard" details; a user's "statements" list one group per
 * account ({"accountId", "multiple", "statements": [{"statementId", "date"}]}).
 */
final class AccountsRoutes {

	static final String CREDIT_CARD = "Credit Card";
	static final int DEFAULT_PAGE_SIZE = 5;
	private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

	private final BankState state;
	private int confirmations;

	private AccountsRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		AccountsRoutes routes = new AccountsRoutes(state);
		router.put("/Accounts", routes::updateAccounts);
		router.get("/AccountTransactions", routes::transactions);
		router.get("/CreditCardTransactions", routes::cardTransactions);
		router.get("/CheckImage", routes::checkImage);
		router.get("/CreditCardAccountDetails", routes::cardDetails);
		router.get("/CreditCardPaymentAccounts", routes::paymentAccounts);
		router.post("/CreditCardPayment", routes::cardPayment);
		router.get("/StatementList", routes::statementList);
		router.get("/Statement", routes::statement);
	}

	/**
	 * Body: AccountUpdateRequest {requestToken, accounts: [GoDoughAccount]}; each listed account
	 * of the user takes the hidden flag sent. Refused (wasSuccessful false, with a message) for a
	 * used or unknown token, an account not the user's, or no account left visible.
	 */
	private Response updateAccounts(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return updateResponse(false, "Your request has expired. Please try again.", null);
		}
		JsonArray changes = BankState.array(body, "accounts");
		for (JsonElement change : changes) {
			if (account(user, BankState.string(change.getAsJsonObject(), "id")) == null) {
				return updateResponse(false, "One of these accounts cannot be changed.", BankState.string(change.getAsJsonObject(), "id"));
			}
		}
		int visible = 0;
		for (JsonObject account : accounts(user)) {
			boolean hidden = flag(account, "hidden");
			for (JsonElement change : changes) {
				if (account.get("id").getAsString().equals(BankState.string(change.getAsJsonObject(), "id"))) {
					hidden = flag(change.getAsJsonObject(), "hidden");
				}
			}
			if (!hidden) {
				visible++;
			}
		}
		if (visible == 0) {
			return updateResponse(false, "At least one account must stay visible.", null);
		}
		for (JsonElement change : changes) {
			JsonObject account = account(user, BankState.string(change.getAsJsonObject(), "id"));
			account.addProperty("hidden", flag(change.getAsJsonObject(), "hidden"));
		}
		return updateResponse(true, "Your accounts have been updated.", null);
	}

	private static Response updateResponse(boolean successful, String message, String accountId) {
		JsonObject response = new JsonObject();
		response.addProperty("wasSuccessful", successful);
		response.addProperty("message", message);
		if (accountId != null) {
			response.addProperty("accountId", accountId);
		}
		return Response.json(response);
	}

	/**
	 * Query: accountNumber, startRecord. One page of the account's transactions, newest first.
	 */
	private Response transactions(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		String number = request.query.get("accountNumber");
		for (JsonObject account : accounts(user)) {
			if (account.get("accountNumber").getAsString().equals(number)) {
				return page(account, request);
			}
		}
		throw ApiException.notFound("No such account.");
	}

	/**
	 * Query: creditCardId (the account id), startRecord. As {@link #transactions}, for a card.
	 */
	private Response cardTransactions(Request request) throws ApiException {
		return page(card(state.user(request.session), request.query.get("creditCardId")), request);
	}

	/**
	 * AccountTransactionList: {moreRecords, nextStartRecord, accountTransactions}. The page size
	 * is "transactionPageSize" of the data's "server" part.
	 */
	private Response page(JsonObject account, Request request) throws ApiException {
		int start = number(request.query.get("startRecord"), "startRecord");
		JsonObject server = state.data().getAsJsonObject("server");
		int size = server != null && server.has("transactionPageSize") ? server.get("transactionPageSize").getAsInt() : DEFAULT_PAGE_SIZE;
		JsonArray all = BankState.array(account, "transactions");
		JsonArray page = new JsonArray();
		for (int i = start; i < all.size() && i < start + size; i++) {
			page.add(all.get(i).deepCopy());
		}
		int next = start + page.size();
		JsonObject list = new JsonObject();
		list.addProperty("moreRecords", next < all.size());
		list.addProperty("nextStartRecord", next);
		list.add("accountTransactions", page);
		return Response.json(list);
	}

	/**
	 * Query: checkImageId, compact. CheckImageData {id, amount, imageData}: a PNG it draws, the
	 * check's front when compact, else its back; no image data for a check whose image is not on
	 * file.
	 */
	private Response checkImage(Request request) throws ApiException {
		String id = request.query.get("checkImageId");
		boolean front = "true".equalsIgnoreCase(request.query.get("compact"));
		for (JsonObject account : accounts(state.user(request.session))) {
			for (JsonElement transaction : BankState.array(account, "transactions")) {
				for (JsonElement image : BankState.array(transaction.getAsJsonObject(), "checkImages")) {
					if (id != null && id.equals(BankState.string(image.getAsJsonObject(), "id"))) {
						JsonObject answer = image.getAsJsonObject().deepCopy();
						if (!answer.has("onFile") || answer.get("onFile").getAsBoolean()) {
							answer.addProperty("imageData", Base64.getEncoder().encodeToString(checkPng(front)));
						}
						return Response.json(answer);
					}
				}
			}
		}
		throw ApiException.notFound("No such check image.");
	}

	/**
	 * Query: creditCardId. CreditCard: the card's "creditCard" details, with its id and name.
	 */
	private Response cardDetails(Request request) throws ApiException {
		JsonObject card = card(state.user(request.session), request.query.get("creditCardId"));
		JsonObject details = card.has("creditCard") ? card.getAsJsonObject("creditCard").deepCopy() : new JsonObject();
		details.addProperty("id", Long.parseLong(card.get("id").getAsString()));
		details.addProperty("name", card.get("name").getAsString());
		return Response.json(details);
	}

	/**
	 * FromAccountList: the user's deposit accounts, which a card can be paid from.
	 */
	private Response paymentAccounts(Request request) {
		JsonArray list = new JsonArray();
		for (JsonObject account : accounts(state.user(request.session))) {
			if ("Deposit".equalsIgnoreCase(BankState.string(account, "type"))) {
				JsonObject out = account.deepCopy();
				out.remove("transactions");
				list.add(out);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("accounts", list);
		return Response.json(answer);
	}

	/**
	 * Body: CreditCardPayment {fromAccountHash (the deposit account's id), creditCardAccountId,
	 * amount, requestToken}. Moves the amount from the account to the card, records it on both
	 * and on the card's details. PaymentStatus {successful, message, confirmationNumber}; a
	 * refusal is unsuccessful with its reason.
	 */
	private Response cardPayment(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			return Response.status(false, "Your request has expired. Please try again.", null);
		}
		JsonObject from = account(user, BankState.string(body, "fromAccountHash"));
		JsonObject card = account(user, BankState.string(body, "creditCardAccountId"));
		long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
		if (from == null || !"Deposit".equalsIgnoreCase(BankState.string(from, "type"))) {
			return Response.status(false, "The card cannot be paid from this account.", null);
		}
		if (card == null || !CREDIT_CARD.equals(BankState.string(card, "accountType"))) {
			return Response.status(false, "This card cannot be paid here.", null);
		}
		if (amount <= 0) {
			return Response.status(false, "Enter an amount greater than zero.", null);
		}
		if (amount > from.get("availableBalance").getAsLong()) {
			return Response.status(false, "The available balance of " + from.get("name").getAsString() + " is too low for this payment.", null);
		}
		String confirmation = String.format("CCP%06d", ++confirmations);
		String now = new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
		BankState.move(from, -amount, "Payment to " + card.get("name").getAsString(), confirmation);
		BankState.move(card, amount, "Payment - Thank You", confirmation);
		if (card.has("creditCard")) {
			JsonObject details = card.getAsJsonObject("creditCard");
			details.addProperty("lastPaymentAmount", amount);
			details.addProperty("lastPaymentDate", now);
			details.addProperty("minimumPaymentAmount", Math.max(0, details.get("minimumPaymentAmount").getAsLong() - amount));
			long pastDue = Math.max(0, details.get("pastDueAmount").getAsLong() - amount);
			details.addProperty("pastDueAmount", pastDue);
			if (pastDue == 0) {
				details.addProperty("daysPastDue", 0);
			}
		}
		return Response.status(true, "Your payment has been made.", confirmation);
	}

	/**
	 * StatementResponse: {statementGroups: [{accountName, multiple, statements: [{statementId,
	 * date}]}], message}.
	 */
	private Response statementList(Request request) {
		JsonObject user = state.user(request.session);
		JsonArray groups = new JsonArray();
		for (JsonElement element : BankState.array(user, "statements")) {
			JsonObject group = element.getAsJsonObject();
			JsonObject account = account(user, BankState.string(group, "accountId"));
			if (account == null) {
				continue;
			}
			JsonObject out = new JsonObject();
			out.addProperty("accountName", account.get("name").getAsString());
			out.addProperty("multiple", flag(group, "multiple"));
			out.add("statements", BankState.array(group, "statements").deepCopy());
			groups.add(out);
		}
		JsonObject response = new JsonObject();
		response.add("statementGroups", groups);
		if (groups.size() == 0) {
			response.addProperty("message", "You have no statements to view.");
		}
		return Response.json(response);
	}

	/**
	 * Query: statementId, Format (PDF only). StatementDetail {pdfData}: a one-page PDF it writes.
	 */
	private Response statement(Request request) throws ApiException {
		if (!"PDF".equalsIgnoreCase(request.query.get("Format"))) {
			throw ApiException.badRequest("Statements are available as PDF only.");
		}
		String id = request.query.get("statementId");
		JsonObject user = state.user(request.session);
		for (JsonElement element : BankState.array(user, "statements")) {
			JsonObject group = element.getAsJsonObject();
			for (JsonElement statement : BankState.array(group, "statements")) {
				if (id != null && id.equals(BankState.string(statement.getAsJsonObject(), "statementId"))) {
					JsonObject account = account(user, BankState.string(group, "accountId"));
					String number = BankState.string(account, "accountNumber");
					String pdf = statementPdf(BankState.string(state.data().getAsJsonObject("settings"), "bankName"),
							BankState.string(account, "name"), "Account ending " + number.substring(Math.max(0, number.length() - 4)),
							"Statement date " + BankState.string(statement.getAsJsonObject(), "date").substring(0, 10));
					JsonObject detail = new JsonObject();
					detail.addProperty("pdfData", Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1)));
					return Response.json(detail);
				}
			}
		}
		throw ApiException.notFound("No such statement.");
	}

	private static List<JsonObject> accounts(JsonObject user) {
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonElement group : BankState.array(user, "accountGroups")) {
			for (JsonElement account : BankState.array(group.getAsJsonObject(), "accounts")) {
				accounts.add(account.getAsJsonObject());
			}
		}
		return accounts;
	}

	/**
	 * The user's account with this id, or null.
	 */
	private static JsonObject account(JsonObject user, String id) {
		for (JsonObject account : accounts(user)) {
			if (account.get("id").getAsString().equals(id)) {
				return account;
			}
		}
		return null;
	}

	private static JsonObject card(JsonObject user, String id) throws ApiException {
		JsonObject card = account(user, id);
		if (card == null || !CREDIT_CARD.equals(BankState.string(card, "accountType"))) {
			throw ApiException.notFound("No such credit card.");
		}
		return card;
	}

	private static boolean flag(JsonObject object, String member) {
		JsonElement element = object.get(member);
		return element != null && !element.isJsonNull() && element.getAsBoolean();
	}

	private static int number(String value, String name) throws ApiException {
		try {
			int number = value == null ? 0 : Integer.parseInt(value);
			if (number >= 0) {
				return number;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw ApiException.badRequest("The " + name + " is not valid.");
	}

	/**
	 * A one-page PDF with these lines, in Helvetica.
	 */
	static String statementPdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td 18 TL");
		for (String line : lines) {
			text.append(" (").append(String.valueOf(line).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString();
	}

	/**
	 * A small check drawn as a PNG: the front with the amount box and the signature line, the
	 * back with the endorsement lines.
	 */
	static byte[] checkPng(boolean front) {
		int width = 240;
		int height = 108;
		int paper = front ? 0xE8F5E9 : 0xECEFF1;
		int ink = 0x37474F;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean border = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
				boolean mark;
				if (front) {
					boolean amountBox = x >= 170 && x < 226 && (y == 30 || y == 46) || (x == 170 || x == 225) && y >= 30 && y <= 46;
					boolean signature = y == 86 && x >= 130 && x < 226;
					boolean payee = y == 46 && x >= 16 && x < 160;
					mark = amountBox || signature || payee;
				} else {
					mark = (y == 24 || y == 40 || y == 56) && x >= 16 && x < 120;
				}
				int rgb = border || mark ? ink : paper;
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		try {
			ByteArrayOutputStream deflated = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
				out.write(raw.toByteArray());
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			writeInt(header, width);
			writeInt(header, height);
			header.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", deflated.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		writeInt(png, data.length);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		png.write(typeBytes);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16 & 0xFF);
		out.write(value >>> 8 & 0xFF);
		out.write(value & 0xFF);
	}
}
