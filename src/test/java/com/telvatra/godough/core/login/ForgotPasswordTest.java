/*
 * Drives the forgot-password flow through the UI: asking for a code by email, entering it,
 * answering a security question and setting a new password. The helpers run in that order.
 * requestCodeByEmail returns the reset activity so a test can wait for it to finish, and sentCode
 * reads the code from the last message ApiServer recorded for EMAIL. The full-flow test then
 * restarts the app and signs in again, so it depends on the server keeping the changed password
 * across a restart within one test.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password, all five steps, against the stand-in that keeps the code it sent and changes
 * the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	/**
	 * Must be the same address typed into delivery_id, because sentCode and the link test look up
	 * messages sent to it.
	 */
	private static final String EMAIL = "lwright@example.com";

	/**
	 * JUnit builds a new instance for each test method, so each test starts from its own freshly
	 * started SignInSteps.
	 */
	private final SignInSteps steps = new SignInSteps().start();

	private ForgotPasswordFragmentActivity requestCodeByEmail() {
		steps.host.click("Forgot password?");
		ForgotPasswordFragmentActivity reset = steps.host.followTo(ForgotPasswordFragmentActivity.class);
		steps.host.click("Email");
		steps.host.click("Continue");
		steps.type(R.id.current_username, "lwright");
		steps.type(R.id.delivery_id, EMAIL);
		steps.type(R.id.subject_content, "Password reset");
		steps.host.click("Continue");
		steps.host.waitUntil("the code entry", () -> steps.host.find("Get another passcode") != null);
		return reset;
	}

	private String sentCode() {
		// Keeps only the digits after "code is": "... code is 48213907 ..." becomes "48213907". If
		// the pattern does not match, replaceAll returns the message unchanged.
		return ApiServer.lastMessageTo(EMAIL).replaceAll(".*code is (\\d+).*", "$1");
	}

	private void enterCode(String code) {
		steps.type(R.id.token_entry, code);
		steps.host.click("Continue");
	}

	private void answerAndChange(String answer, String password, String again) {
		steps.host.waitUntil("the security question", () -> steps.host.texts().contains("What was the make of your first car?"));
		steps.type(R.id.challenge_answer, answer);
		steps.host.click("Continue");
		steps.host.waitUntil("the new password", () -> steps.host.current().findViewById(R.id.new_password) != null);
		steps.type(R.id.new_password, password);
		steps.type(R.id.re_enter_password, again);
	}

	@Test
	public void allFiveStepsChangeThePassword() {
		ForgotPasswordFragmentActivity reset = requestCodeByEmail();
		enterCode(sentCode());
		answerAndChange("volvo", "Fresh#Start77", "Fresh#Start77");
		steps.host.click("Continue");
		// Waits for the reset screen to finish before restarting, so the new password is in place
		// when the sign-ins below run.
		steps.host.waitUntil("the end of the reset", reset::isFinishing);

		// restart keeps the server's state, so the old password should be refused and the new one
		// accepted.
		steps.restart();
		steps.refused("lwright", "Spruce$Hill3");
		steps.signedIn("lwright", "Fresh#Start77");
	}

	@Test
	public void theLinkInTheMessageOpensTheCodeStep() {
		requestCodeByEmail();
		String link = ApiServer.lastMessageTo(EMAIL).replaceAll(".*(godough://\\S+).*", "$1");

		// Opens the reset screen the way the link would, as an ACTION_VIEW intent with the link as
		// its data; only the user id is asked before the security question.
		steps.host.launch(ForgotPasswordFragmentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		steps.type(R.id.user_id, "lwright");
		steps.host.click("Continue");

		// The capitalised "Volvo" here and the lower-case "volvo" in the full-flow test both reach
		// the new-password step.
		answerAndChange("Volvo", "Fresh#Start77", "Fresh#Start77");
	}

	@Test
	public void aWrongCodeIsRefused() {
		requestCodeByEmail();

		// Picks a code that cannot equal the one sent: "11111111" if the sent code is "00000000",
		// otherwise "00000000".
		enterCode(sentCode().equals("00000000") ? "11111111" : "00000000");

		steps.host.waitUntil("the refusal", () -> steps.host.texts().contains("This code is not valid. Please ask for a new one."));
	}

	@Test
	public void mismatchedPasswordsAreRefusedOnTheScreen() {
		requestCodeByEmail();
		enterCode(sentCode());

		answerAndChange("Volvo", "Fresh#Start77", "Fresh#Start78");

		EditText again = steps.host.current().findViewById(R.id.re_enter_password);
		// getError may return null; String.valueOf turns that into "null", so a missing error
		// fails the comparison instead of throwing.
		assertEquals("Passwords do not match", String.valueOf(again.getError()));
		assertFalse(steps.host.find("Continue").isEnabled());
	}
}
