/*
 * Signs in as a user who is sent to terms and conditions, then either agrees or cancels. terms()
 * waits until the terms text has loaded, so the tests can read it and use the agree checkbox.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.telvatra.godough.core.GoDoughApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Terms and conditions at sign-in: agreeing enables Continue and sign-in goes on; Cancel signs
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

	private final SignInSteps steps = new SignInSteps().start();

	private TermsAndConditionsFragmentActivity terms() {
		steps.signIn("ewalsh", "Ember!Field4");
		TermsAndConditionsFragmentActivity terms = steps.host.followTo(TermsAndConditionsFragmentActivity.class);
		// getTermsAndConditions is null until the text arrives, so assertions on it must come
		// after this wait.
		steps.host.waitUntil("the terms", () -> terms.getTermsAndConditions() != null);
		return terms;
	}

	@Test
	public void agreeingGoesOnToTheLandingPage() {
		TermsAndConditionsFragmentActivity terms = terms();
		assertTrue(terms.getTermsAndConditions().contains("Online banking agreement"));
		// Continue starts disabled; it is enabled by ticking the agree checkbox.
		assertFalse(steps.host.find("Continue").isEnabled());

		((CheckBox) terms.findViewById(R.id.agree_checkbox)).setChecked(true);
		steps.host.click("Continue");

		steps.landingPage(terms);
		// Agreeing lets the sign-in finish, so this user's settings are loaded.
		assertEquals("Eva Walsh", GoDoughApp.getUserSettings().getUserName());
	}

	@Test
	public void cancelSignsOut() {
		terms();

		steps.host.click("Cancel");

		// Cancel brings the app back to the login screen.
		assertNotNull(steps.host.followTo(LoginFragmentActivity.class));
	}
}
