/*
 * Signs in as a user whose sign-in stops at the email address screen and checks that the address
 * on file is filled in. It checks that an invalid address is refused with a dialog, and that a
 * valid one lets sign-in go on to the landing page.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The email address screen at sign-in: the address on file, changed and kept by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAddressTest {

	private final SignInSteps steps = new SignInSteps().start();

	@Test
	public void aChangedAddressIsKeptAndSignInGoesOn() {
		steps.signIn("ohart", "Orchid*Vale2");
		EmailAddressFragmentActivity screen = steps.host.followTo(EmailAddressFragmentActivity.class);
		EditText email = screen.findViewById(R.id.email_address);
		// The address is filled in after the screen loads it, so a non-empty field is the cue to
		// go on.
		steps.host.waitUntil("the address on file", () -> email.getText().length() > 0);
		assertEquals("omar.hart@example.com", email.getText().toString());

		email.setText("not an address");
		steps.host.click("Continue");
		steps.host.waitUntil("the refusal", () -> steps.host.texts().contains("Please enter a valid email address."));
		// The refusal dialog must be dismissed before the field is edited and submitted again.
		steps.host.click("OK");
		email.setText("omar@hart.example");
		steps.host.click("Continue");

		steps.landingPage(screen);
	}
}
