package com.telvatra.godough.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvatra.godough.stubs.server.Router.ApiException;
import com.telvatra.godough.stubs.server.Router.Request;
import com.telvatra.godough.stubs.server.Router.Response;

import java.security.SecureRandom;

/**
 * Part of the stand-in for the bank's mobile API server: the steps around sign-in that a
 * redirect leads to (MFA questions, two-factor codes, a password change, fingerprint enrollment,
 * terms) and the forgotten-password reset. The JSON follows the app's model classes (MFA,
 * MFAResponse, TwoFactorSettings, TwoFactorCode*, PasswordReset*, PersonalSecurityCheck*,
 * CredentialsChangeSettings, PasswordResetData, PasswordChangeResponse, FingerprintDetails).
 * Codes that the bank would send by email or text message go to the server's outbox.
 */
final class LoginRoutes {

	static final int MFA_TRIES = 3;
	static final int SECURITY_TRIES = 3;

	private static final SecureRandom random = new SecureRandom();

	private final BankState state;

	private LoginRoutes(BankState state) {
		this.state = state;
	}

	static void register(Router router, BankState state) {
		LoginRoutes routes = new LoginRoutes(state);
		router.get("/MFA", routes::mfa);
		router.post("/MFA", routes::answerMfa);
		router.get("/MFAReset", r -> Response.text("OK"));
		router.get("/TFA", routes::tfa);
		router.post("/TFA", routes::sendTfaCode);
		router.put("/TFA", routes::checkTfaCode);
		router.get("/TFAReset", routes::resetTfa);
		router.open("POST", "/PasswordReset", routes::passwordReset);
		router.post("/PasswordResetToken", routes::passwordResetToken);
		router.get("/PersonalSecurityCheck", routes::securityQuestion);
		router.post("/PersonalSecurityCheck", routes::securityAnswer);
		router.get("/PasswordChange", r -> Response.json(passwordRules(r)));
		router.post("/PasswordChange", routes::changePassword);
		router.get("/TouchIdEnrollment", routes::fingerprintDetails);
		router.post("/TouchIdEnrollment", routes::enrollFingerprint);
		router.post("/MFARecollect", routes::recollectMfa);
		router.get("/SelfEnrollment", routes::selfEnrollmentData);
		router.post("/SelfEnrollment", routes::selfEnroll);
		router.get("/TermsAndConditions", r -> Response.json(state.data().getAsJsonObject("settings").get("termsHtml")));
		router.post("/TermsAndConditions", routes::acceptTerms);
		router.get("/EmailAddress", routes::emailAddress);
		router.post("/EmailAddress", routes::changeEmailAddress);
	}

	private static ApiException notNow() {
		return ApiException.forbidden("This step is not open.");
	}

	private void passRedirect(Request request, String redirect) throws ApiException {
		if (!redirect.equals(request.session.pendingRedirect)) {
			throw notNow();
		}
		request.session.pendingRedirect = null;
	}

	private static String code(int digits) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	private void send(String address, String text) {
		state.outbox().add(address + ": " + text);
	}

	/**
	 * MFA: the user's first two questions, without their answers; for a user who has none, the
	 * bank's questions to choose from (a personal security check).
	 */
	private Response mfa(Request request) throws ApiException {
		if (!"MFA".equals(request.session.pendingRedirect)) {
			throw notNow();
		}
		JsonObject mfa = new JsonObject();
		if (state.user(request.session).has("selfEnrollment")) {
			mfa.addProperty("textSettingsRequired", true);
			return Response.json(mfa);
		}
		JsonArray questions = BankState.array(state.user(request.session), "mfaQuestions");
		if (questions.size() == 0) {
			mfa.addProperty("personalSecurityCheck", true);
			mfa.add("questions", state.copyOf("mfaQuestionChoices"));
			return Response.json(mfa);
		}
		mfa.addProperty("mfaRequired", true);
		mfa.add("firstQuestion", withoutAnswer(questions.get(0)));
		mfa.add("secondQuestion", withoutAnswer(questions.get(1)));
		return Response.json(mfa);
	}

	private static JsonObject withoutAnswer(JsonElement question) {
		JsonObject copy = question.getAsJsonObject().deepCopy();
		copy.remove("answer");
		return copy;
	}

	/**
	 * Body: MFA with the answers. Right answers pass the redirect; each wrong pair counts, and
	 * the MFA_TRIES-th blocks the user.
	 */
	private Response answerMfa(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		JsonObject body = request.json();
		JsonObject response = new JsonObject();
		if (user.has("mfaBlocked")) {
			response.addProperty("isBlocked", true);
			response.addProperty("message", "Your access is locked. Please call us to unlock it.");
			return Response.json(response);
		}
		if (!"MFA".equals(request.session.pendingRedirect)) {
			throw notNow();
		}
		boolean right = true;
		JsonArray questions = BankState.array(user, "mfaQuestions");
		for (String member : new String[] { "firstQuestion", "secondQuestion" }) {
			JsonObject asked = body.getAsJsonObject(member);
			String answer = asked == null ? null : BankState.string(asked, "answer");
			boolean found = false;
			for (JsonElement element : questions) {
				JsonObject question = element.getAsJsonObject();
				if (asked != null && question.get("id").getAsLong() == asked.get("id").getAsLong()) {
					found = answer != null && answer.trim().equalsIgnoreCase(BankState.string(question, "answer"));
				}
			}
			right &= found;
		}
		if (right) {
			passRedirect(request, "MFA");
			user.remove("mfaFailures");
			response.addProperty("isSuccess", true);
			JsonObject redirect = new JsonObject();
			redirect.addProperty("type", "HOME");
			response.add("redirect", redirect);
		} else {
			int failures = (user.has("mfaFailures") ? user.get("mfaFailures").getAsInt() : 0) + 1;
			user.addProperty("mfaFailures", failures);
			if (failures >= MFA_TRIES) {
				user.addProperty("mfaBlocked", true);
				request.session.pendingRedirect = null;
				response.addProperty("isBlocked", true);
				response.addProperty("message", "Your access is locked. Please call us to unlock it.");
			} else {
				response.addProperty("message", "One or both answers are not right.");
			}
		}
		return Response.json(response);
	}

	/**
	 * Body: MFARecollect, three of the bank's questions with the user's answers; they become the
	 * user's MFA questions.
	 */
	private Response recollectMfa(Request request) throws ApiException {
		if (!"MFA".equals(request.session.pendingRedirect) || BankState.array(state.user(request.session), "mfaQuestions").size() > 0) {
			throw notNow();
		}
		JsonObject body = request.json();
		JsonArray chosen = new JsonArray();
		for (String member : new String[] { "questionOne", "questionTwo", "questionThree" }) {
			JsonObject question = body.getAsJsonObject(member);
			String answer = question == null ? null : BankState.string(question, "answer");
			if (answer == null || answer.trim().isEmpty()) {
				throw ApiException.badRequest("Please answer all three questions.");
			}
			chosen.add(question.deepCopy());
		}
		state.user(request.session).add("mfaQuestions", chosen);
		request.session.pendingRedirect = null;
		return Response.text("OK");
	}

	/**
	 * SelfEnrollmentData: the enrollment terms and the mobile carriers.
	 */
	private Response selfEnrollmentData(Request request) {
		JsonObject data = new JsonObject();
		data.add("termsAndConditions", state.data().getAsJsonObject("settings").get("selfEnrollmentTerms"));
		data.add("carriers", state.copyOf("carriers"));
		return Response.json(data);
	}

	/**
	 * Body: SelfEnrollmentRequest. The user is enrolled, with the text-message choice kept, and
	 * the MFA redirect passed.
	 */
	private Response selfEnroll(Request request) throws ApiException {
		JsonObject user = state.user(request.session);
		if (!"MFA".equals(request.session.pendingRedirect) || !user.has("selfEnrollment")) {
			throw notNow();
		}
		JsonObject body = request.json();
		useRequestToken(request, body);
		JsonElement texts = body.get("isReceivingTextMessages");
		user.remove("selfEnrollment");
		user.addProperty("receivingTextMessages", texts != null && texts.getAsBoolean());
		request.session.pendingRedirect = null;
		return Response.text("OK");
	}

	/**
	 * TwoFactorSettings: the user's delivery channels.
	 */
	private Response tfa(Request request) {
		JsonObject settings = new JsonObject();
		JsonArray channels = new JsonArray();
		for (JsonElement element : BankState.array(state.user(request.session), "tfaChannels")) {
			JsonObject channel = element.getAsJsonObject().deepCopy();
			channel.remove("address");
			channels.add(channel);
		}
		settings.add("deliveryChannels", channels);
		settings.add("descriptions", new JsonObject());
		return Response.json(settings);
	}

	private JsonObject channel(Request request, String channelId) {
		for (JsonElement element : BankState.array(state.user(request.session), "tfaChannels")) {
			if (element.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private void useRequestToken(Request request, JsonObject body) throws ApiException {
		if (!state.consumeRequestToken(request.session, BankState.string(body, "requestToken"))) {
			throw ApiException.forbidden("The request is not valid.");
		}
	}

	/**
	 * Body: TwoFactorCodeRequest. A new code for the session, sent to the channel's address.
	 */
	private Response sendTfaCode(Request request) throws ApiException {
		JsonObject body = request.json();
		useRequestToken(request, body);
		JsonObject channel = channel(request, BankState.string(body, "channelId"));
		JsonObject response = new JsonObject();
		if (channel == null) {
			response.addProperty("success", false);
			response.addProperty("message", "This way of sending a code is not set up.");
		} else {
			String code = code(6);
			request.session.steps.put("tfaCode", code);
			send(BankState.string(channel, "address"), "Your sign-on code is " + code);
			response.addProperty("success", true);
			response.addProperty("message", "A code was sent to " + BankState.string(channel, "maskedName") + ".");
		}
		return Response.json(response);
	}

	/**
	 * Body: TwoFactorCodeCheck. The code last sent in this session passes the TFA redirect; for
	 * PREF_ENROLL it turns two-factor on or off.
	 */
	private Response checkTfaCode(Request request) throws ApiException {
		JsonObject body = request.json();
		useRequestToken(request, body);
		String sent = request.session.steps.get("tfaCode");
		JsonObject response = new JsonObject();
		if (sent == null || !sent.equals(BankState.string(body, "securityCode"))) {
			response.addProperty("success", false);
			response.addProperty("message", "The code you entered is not correct.");
			return Response.json(response);
		}
		request.session.steps.remove("tfaCode");
		if ("PREF_ENROLL".equals(BankState.string(body, "codeRequestType"))) {
			JsonObject profile = state.user(request.session).getAsJsonObject("profile");
			profile.addProperty("TfaEnabled", String.valueOf(!"true".equals(BankState.string(profile, "TfaEnabled"))));
		} else {
			passRedirect(request, "TFA");
		}
		response.addProperty("success", true);
		return Response.json(response);
	}

	private Response resetTfa(Request request) {
		request.session.steps.remove("tfaCode");
		return Response.text("OK");
	}

	/**
	 * Body: PasswordResetAuthentication. The user name and the email or phone number on file
	 * open a reset session and send a code there; with hasToken the user brings a code sent
	 * before, and no new one is sent.
	 */
	private Response passwordReset(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(BankState.string(body, "userName"));
		String handshake = BankState.string(body, "handshake");
		if (handshake == null || !handshake.matches("[0-9a-f]{64}")) {
			throw ApiException.forbidden("This app is not allowed to reset passwords.");
		}
		if (user == null) {
			throw ApiException.forbidden("We could not find that user.");
		}
		JsonElement hasToken = body.get("hasToken");
		if (hasToken == null || !hasToken.getAsBoolean()) {
			String email = BankState.string(body, "email");
			String phone = BankState.string(body, "phoneNumber");
			String address;
			if (email != null && email.equalsIgnoreCase(BankState.string(user, "email"))) {
				address = email;
			} else if (phone != null && phone.equals(BankState.string(user, "phone"))) {
				address = phone;
			} else {
				throw ApiException.forbidden("That email address or phone number is not the one we have for you.");
			}
			String code = code(8);
			user.addProperty("resetCode", code);
			send(address, "Your password reset code is " + code + ". Or open godough://resetpassword?code=" + code);
		}
		state.endSession(request.session);
		BankState.Session session = state.openSession(BankState.string(user, "userId"));
		session.pendingRedirect = "PASSWORDRESET";
		return Response.empty().header("Set-Cookie", CoreRoutes.SESSION_COOKIE + "=" + session.id + "; Path=/");
	}

	/**
	 * Body: PasswordResetTokenCheck. The code sent to the user, used once.
	 */
	private Response passwordResetToken(Request request) throws ApiException {
		if (!"PASSWORDRESET".equals(request.session.pendingRedirect)) {
			throw notNow();
		}
		JsonObject body = request.json();
		useRequestToken(request, body);
		JsonObject user = state.user(request.session);
		String code = BankState.string(user, "resetCode");
		JsonObject response = new JsonObject();
		boolean valid = code != null && code.equals(BankState.string(body, "tokenValue"));
		response.addProperty("validToken", valid);
		if (valid) {
			user.remove("resetCode");
			request.session.steps.put("reset", "token");
		} else {
			response.addProperty("message", "This code is not valid. Please ask for a new one.");
		}
		return Response.json(response);
	}

	private Response securityQuestion(Request request) throws ApiException {
		if (!"token".equals(request.session.steps.get("reset"))) {
			throw notNow();
		}
		JsonObject question = new JsonObject();
		question.addProperty("question", BankState.string(state.user(request.session).getAsJsonObject("securityQuestion"), "question"));
		return Response.json(question);
	}

	/**
	 * Body: PersonalSecurityCheckPost. The right answer opens the password change; the
	 * SECURITY_TRIES-th wrong one ends the reset.
	 */
	private Response securityAnswer(Request request) throws ApiException {
		if (!"token".equals(request.session.steps.get("reset"))) {
			throw notNow();
		}
		JsonObject body = request.json();
		useRequestToken(request, body);
		String answer = BankState.string(body, "answer");
		JsonObject response = new JsonObject();
		if (answer != null && answer.trim().equalsIgnoreCase(BankState.string(state.user(request.session).getAsJsonObject("securityQuestion"), "answer"))) {
			request.session.steps.put("reset", "answered");
			response.addProperty("success", true);
		} else {
			int tries = Integer.parseInt(request.session.steps.getOrDefault("securityFailures", "0")) + 1;
			request.session.steps.put("securityFailures", String.valueOf(tries));
			response.addProperty("message", "That answer is not right.");
			if (tries >= SECURITY_TRIES) {
				state.endSession(request.session);
				response.addProperty("exceededAttempts", true);
			}
		}
		return Response.json(response);
	}

	/**
	 * CredentialsChangeSettings: the data's rules; the original password is asked for except in
	 * a reset.
	 */
	private static JsonObject passwordRules(Request request) {
		JsonObject rules = new JsonObject();
		rules.addProperty("originalPasswordRequired", !"PASSWORDRESET".equals(request.session.pendingRedirect));
		rules.addProperty("minLength", 8);
		rules.addProperty("maxLength", 32);
		rules.addProperty("pattern", "(?=.*[A-Za-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).*");
		rules.addProperty("rulesMessage", "8 to 32 characters, with a letter, a digit and a symbol");
		return rules;
	}

	/**
	 * Body: PasswordResetData. In a reset that passed its checks, or with the original password
	 * right, the new password (if it follows the rules) replaces the old one, and a pending
	 * CREDENTIALS redirect is passed.
	 */
	private Response changePassword(Request request) throws ApiException {
		JsonObject body = request.json();
		JsonObject user = state.user(request.session);
		boolean reset = "PASSWORDRESET".equals(request.session.pendingRedirect);
		if (reset && !"answered".equals(request.session.steps.get("reset"))) {
			throw notNow();
		}
		String password = BankState.string(body, "newPassword");
		JsonObject rules = passwordRules(request);
		JsonObject response = new JsonObject();
		// A refusal is an answer that is not successful, with its message, as the app expects.
		if (!reset && !BankState.string(user, "password").equals(BankState.string(body, "originalPassword"))) {
			response.addProperty("message", "Your current password is not right.");
			return Response.json(response);
		}
		if (password == null || password.length() < rules.get("minLength").getAsInt() || password.length() > rules.get("maxLength").getAsInt()
				|| !password.matches(rules.get("pattern").getAsString())) {
			response.addProperty("message", BankState.string(rules, "rulesMessage"));
			return Response.json(response);
		}
		user.addProperty("password", password);
		if ("CREDENTIALS".equals(BankState.string(user, "redirect"))) {
			user.remove("redirect");
		}
		if (reset) {
			request.session.steps.put("reset", "done");
		}
		response.addProperty("success", true);
		response.addProperty("message", "Your password has been changed.");
		return Response.json(response);
	}

	/**
	 * FingerprintDetails: the disclaimer to agree to.
	 */
	private Response fingerprintDetails(Request request) {
		JsonObject details = new JsonObject();
		details.addProperty("disclaimer", BankState.string(state.data().getAsJsonObject("settings"), "fingerprintDisclaimer"));
		return Response.json(details);
	}

	/**
	 * Body: FingerprintEnrollment. A continue token for the next fingerprint sign-in; the
	 * TOUCHIDENROLLMENT redirect is passed. A user name and password sent with it (Preferences
	 * asks for them) must be the signed-in user's, or nothing is enrolled.
	 */
	private Response enrollFingerprint(Request request) throws ApiException {
		JsonObject body = request.json();
		useRequestToken(request, body);
		JsonObject user = state.user(request.session);
		JsonElement agree = body.get("agree");
		if (agree == null || !agree.getAsBoolean()) {
			throw ApiException.badRequest("The fingerprint terms were not agreed to.");
		}
		String username = BankState.string(body, "username");
		String password = BankState.string(body, "password");
		if ((username != null && !username.isEmpty() || password != null && !password.isEmpty())
				&& (user != state.user(username) || !BankState.string(user, "password").equals(password))) {
			JsonObject refused = new JsonObject();
			refused.addProperty("success", false);
			refused.addProperty("message", "The user name or password is not right.");
			return Response.json(refused);
		}
		String token = BankState.newToken();
		state.addContinueToken(token, BankState.string(user, "userId"));
		if ("TOUCHIDENROLLMENT".equals(BankState.string(user, "redirect"))) {
			user.remove("redirect");
		}
		if ("TOUCHIDENROLLMENT".equals(request.session.pendingRedirect)) {
			request.session.pendingRedirect = null;
		}
		JsonObject response = new JsonObject();
		response.addProperty("success", true);
		response.addProperty("token", token);
		return Response.json(response);
	}

	private Response acceptTerms(Request request) throws ApiException {
		passRedirect(request, "TERMSANDCONDITIONS");
		state.user(request.session).remove("redirect");
		return Response.text("OK");
	}

	/**
	 * EmailAddressData: the address on file.
	 */
	private Response emailAddress(Request request) {
		JsonObject data = new JsonObject();
		data.addProperty("customerEmail", BankState.string(state.user(request.session), "email"));
		return Response.json(data);
	}

	/**
	 * Body: EmailChangeRequest. A well-formed address is kept and passes the EMAILADDRESS
	 * redirect; EmailUpdateStatus tells which.
	 */
	private Response changeEmailAddress(Request request) throws ApiException {
		JsonObject body = request.json();
		useRequestToken(request, body);
		String email = BankState.string(body, "customerEmail");
		JsonObject status = new JsonObject();
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			status.addProperty("message", "Please enter a valid email address.");
			return Response.json(status);
		}
		JsonObject user = state.user(request.session);
		user.addProperty("email", email);
		if ("EMAILADDRESS".equals(BankState.string(user, "redirect"))) {
			user.remove("redirect");
		}
		if ("EMAILADDRESS".equals(request.session.pendingRedirect)) {
			request.session.pendingRedirect = null;
		}
		status.addProperty("success", true);
		return Response.json(status);
	}
}
