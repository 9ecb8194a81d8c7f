/*
 * Drives the two-factor step after sign-in. signIn reaches the screen, stores it in tfa and waits
 * for the masked email channel. sendCodeByEmail picks that channel and reads the code from
 * ApiServer's last message to EMAIL. tfa is used by sendCodeByEmail and landingPage, so signIn
 * must run first in each test.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TFA redirect at sign-in: a code sent through the chosen channel, kept and checked by the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {

	private static final String EMAIL = "tnguyen@example.com";

	private final SignInSteps steps = new SignInSteps().start();
	private TwoFactorFragmentActivity tfa;

	private void signIn() {
		steps.signIn("tnguyen", "Willow#Creek5");
		tfa = steps.host.followTo(TwoFactorFragmentActivity.class);
		// The channel shows the email masked, so the test looks for "t*****@example.com" rather
		// than EMAIL.
		steps.host.waitUntil("the channels", () -> steps.host.find("t*****@example.com") != null);
	}

	private String sendCodeByEmail() {
		steps.host.click("t*****@example.com");
		steps.host.click("Continue");
		steps.host.waitUntil("the code entry", () -> tfa.findViewById(R.id.token_entry) != null);
		// Removes every non-digit, so all digits in the message are joined: "Your code is 482913"
		// gives "482913". The message must hold no other digits.
		return ApiServer.lastMessageTo(EMAIL).replaceAll("\\D", "");
	}

	private void enter(String code) {
		steps.type(R.id.token_entry, code);
		steps.host.click("Continue");
	}

	@Test
	public void theRightCodeSignsIn() {
		signIn();
		String code = sendCodeByEmail();

		enter(code);

		steps.landingPage(tfa);
		assertEquals("Thanh Nguyen", GoDoughApp.getUserSettings().getUserName());
	}

	@Test
	public void aWrongCodeShowsTheErrorThenTheRightCodeSignsIn() {
		signIn();
		String code = sendCodeByEmail();

		// Enters "111111" if the sent code is "000000", otherwise "000000", so the code entered
		// never equals the one sent.
		enter(code.equals("000000") ? "111111" : "000000");
		steps.host.waitUntil("the error", () -> steps.host.texts().contains("The code you entered is not correct."));
		steps.host.click("OK");
		// After OK on the error, the code that was sent is still accepted.
		enter(code);

		steps.landingPage(tfa);
	}

	@Test
	public void haveACodeTakesTheCodeSentBefore() {
		signIn();
		String code = sendCodeByEmail();
		steps.host.click("Get another passcode");

		// Takes the path for a code already received, and the code sent earlier still signs in.
		steps.host.click("I already have a code");
		steps.host.click("t*****@example.com");
		enter(code);

		steps.landingPage(tfa);
	}

	@Test
	public void cancelSignsOut() {
		signIn();

		steps.host.click("Cancel");
		// Cancel asks for confirmation, and OK signs out.
		steps.host.click("OK");

		assertTrue(steps.host.followTo(LoginFragmentActivity.class) != null);
	}
}
