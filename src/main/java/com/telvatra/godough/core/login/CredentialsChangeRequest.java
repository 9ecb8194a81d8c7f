package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.login.model.EmailAddressData;
import com.telvatra.godough.core.login.model.EmailChangeRequest;
import com.telvatra.godough.core.login.model.EmailUpdateStatus;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.login.model.SelfEnrollmentRequest;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.ValidationException;
import com.telvatra.godough.services.mobileapi.MobileApiClient;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.io.Serializable;

/**
 * The sign-in API: sign-in itself, and what the steps around it load.
 */
public class CredentialsChangeRequest extends MobileApiService {

	/**
	 * Signs in. Returns null (or an empty text) when signed in, else the server's message; a
	 * redirect to another step comes as a DetailedException.
	 */
	public String login(Credentials credentials) throws DetailedException {
		return getClient().post("/Login", new JsonRequest<String>(String.class),
				new JsonRequest<Credentials>(Credentials.class).serialize(credentials));
	}

	/** The client, for the subclasses' own paths. */
	public MobileApiClient make() {
		return getClient();
	}

	public MFA getMfa() throws DetailedException {
		return getClient().get("/MFA", new JsonRequest<MFA>(MFA.class));
	}

	public MFAResponse answerMfa(MFA mfa) {
		return getClient().post("/MFA", new JsonRequest<MFAResponse>(MFAResponse.class), new JsonRequest<MFA>(MFA.class).serialize(mfa));
	}

	public void resetMfa() {
		getClient().get("/MFAReset", new JsonRequest<String>(String.class));
	}

	/** Sends the security questions the user chose, with their answers. */
	public void recollectMfa(MFARecollect recollect) {
		getClient().post("/MFARecollect", new JsonRequest<String>(String.class), new JsonRequest<MFARecollect>(MFARecollect.class).serialize(recollect));
	}

	/** What the CREDENTIALS redirect's screen needs: the password rules. */
	public Object getRedirectPayload() {
		return build(true);
	}

	/**
	 * The password rules, for a password change.
	 */
	public Serializable build(boolean forPasswordChange) {
		return getClient().get("/PasswordChange", new JsonRequest<CredentialsChangeSettings>(CredentialsChangeSettings.class));
	}

	public CredentialsChangeSettings getSettings() throws ValidationException {
		return getClient().get("/PasswordChange", new JsonRequest<CredentialsChangeSettings>(CredentialsChangeSettings.class));
	}

	public String getTermsAndConditions() {
		return getClient().get("/TermsAndConditions", new JsonRequest<String>(String.class));
	}

	public void acceptTermsAndConditions() {
		getClient().post("/TermsAndConditions", new JsonRequest<String>(String.class), "{}");
	}

	public PersonalSecurityCheckGetResponse getPersonalSecurityCheck() {
		return getClient().get("/PersonalSecurityCheck", new JsonRequest<PersonalSecurityCheckGetResponse>(PersonalSecurityCheckGetResponse.class));
	}

	public SelfEnrollmentData getSelfEnrollmentData() {
		return getClient().get("/SelfEnrollment", new JsonRequest<SelfEnrollmentData>(SelfEnrollmentData.class));
	}

	public void selfEnroll(SelfEnrollmentRequest enrollment) {
		enrollment.setRequestToken(getRequestToken());
		getClient().post("/SelfEnrollment", new JsonRequest<String>(String.class),
				new JsonRequest<SelfEnrollmentRequest>(SelfEnrollmentRequest.class).serialize(enrollment));
	}

	public EmailAddressData getEmailAddressData() {
		return getClient().get("/EmailAddress", new JsonRequest<EmailAddressData>(EmailAddressData.class));
	}

	/** Keeps the email address the user confirmed or typed. */
	public EmailUpdateStatus changeEmailAddress(EmailChangeRequest change) {
		change.setRequestToken(getRequestToken());
		return getClient().post("/EmailAddress", new JsonRequest<EmailUpdateStatus>(EmailUpdateStatus.class),
				new JsonRequest<EmailChangeRequest>(EmailChangeRequest.class).serialize(change));
	}

	/**
	 * Asks for a password-reset code, sent by email or text message, or, with hasToken set, opens
	 * the reset for a code the user already has. The server's answer carries nothing more.
	 */
	public void requestPasswordReset(PasswordResetAuthentication authentication) {
		getClient().post("/PasswordReset", new JsonRequest<String>(String.class),
				new JsonRequest<PasswordResetAuthentication>(PasswordResetAuthentication.class).serialize(authentication));
	}

	/** Checks the password-reset code the user typed. */
	public PasswordResetTokenCheckResponse checkResetToken(PasswordResetTokenCheck tokenCheck) {
		tokenCheck.setRequestToken(getRequestToken());
		return getClient().post("/PasswordResetToken", new JsonRequest<PasswordResetTokenCheckResponse>(PasswordResetTokenCheckResponse.class),
				new JsonRequest<PasswordResetTokenCheck>(PasswordResetTokenCheck.class).serialize(tokenCheck));
	}

	/** Answers the personal security question of a password reset. */
	public PersonalSecurityCheckPostReponse postPersonalSecurityCheck(PersonalSecurityCheckPost answer) {
		answer.setRequestToken(getRequestToken());
		return getClient().post("/PersonalSecurityCheck", new JsonRequest<PersonalSecurityCheckPostReponse>(PersonalSecurityCheckPostReponse.class),
				new JsonRequest<PersonalSecurityCheckPost>(PersonalSecurityCheckPost.class).serialize(answer));
	}

	/** Sets the new password. */
	public PasswordChangeResponse changePassword(PasswordResetData data) {
		return getClient().post("/PasswordChange", new JsonRequest<PasswordChangeResponse>(PasswordChangeResponse.class),
				new JsonRequest<PasswordResetData>(PasswordResetData.class).serialize(data));
	}
}
