package com.telvatra.godough.core.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Self enrollment at sign-in: its terms, then the text-message choice; the stand-in enrolls the
 * user and sign-in goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfEnrollmentTest {

	private final SignInSteps steps = new SignInSteps().start();

	@Test
	public void termsThenTextSettingsEnrollTheUser() {
		steps.signIn("npatel", "Nectar+Cove8");
		TermsAndConditionsFragmentActivity enrollment = steps.host.followTo(TermsAndConditionsFragmentActivity.class);
		steps.host.waitUntil("the terms", () -> enrollment.getTermsAndConditions() != null);
		assertTrue(enrollment.getTermsAndConditions().contains("Mobile banking enrollment"));
		((CheckBox) enrollment.findViewById(R.id.agree_checkbox)).setChecked(true);
		steps.host.click("Continue");
		// The device turns on the text settings.
		Activity turned = steps.host.rotate();

		steps.host.click("Yes");

		steps.landingPage(turned);
	}
}
