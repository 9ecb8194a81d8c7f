/*
 * Covers the MFA challenge after sign-in. challenge signs in and follows the app to the challenge
 * screen, and answer fills both question fields and taps Continue. The outcome depends on the user
 * chosen: pchen gets the questions and can pass or fail them, while rgarcia ends at the blocked
 * dialog.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MFA redirect at sign-in: the user's questions, checked by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MfaChallengeTest {

	private final SignInSteps steps = new SignInSteps().start();

	private MFAChallengeFragmentActivity challenge(String userId, String password) {
		steps.signIn(userId, password);
		return steps.host.followTo(MFAChallengeFragmentActivity.class);
	}

	private void answer(String first, String second) {
		steps.type(R.id.first_question_edit, first);
		steps.type(R.id.second_question_edit, second);
		steps.host.click("Continue");
	}

	@Test
	public void rightAnswersGoOnToTheLandingPage() {
		MFAChallengeFragmentActivity mfa = challenge("pchen", "Cedar!Trail9");
		// This is the first question shown for pchen; answer fills the first and second question
		// fields in that order.
		assertTrue(steps.host.texts().contains("What was the name of your first pet?"));

		answer("biscuit", "Bangor");

		steps.landingPage(mfa);
	}

	@Test
	public void wrongAnswersShowTheFailedDialogThenTheBlockedOne() {
		challenge("pchen", "Cedar!Trail9");

		// The first answer is wrong, so this is the first failed try.
		answer("Rex", "Bangor");
		// A wrong answer shows a dialog with Retry and Exit; after Retry the question fields are
		// there again for the next answer call.
		steps.host.waitUntil("the failed dialog", () -> steps.host.find("Retry") != null);
		assertNotNull(steps.host.find("Exit"));
		steps.host.click("Retry");
		answer("Rex", "Paris");
		steps.host.waitUntil("the failed dialog", () -> steps.host.find("Retry") != null);
		steps.host.click("Retry");
		answer("Rex", "Paris");
		// The lock is expected on the third wrong try; adding or removing an answer call changes
		// which dialog appears here.
		steps.host.waitUntil("the blocked dialog", () -> steps.host.texts().contains("Your access is locked. Please call us to unlock it."));
	}

	@Test
	public void aBlockedUserSeesTheBlockedDialog() {
		MFAChallengeFragmentActivity mfa = challenge("rgarcia", "Granite#Peak8");

		answer("Osprey", "Elm");

		steps.host.waitUntil("the blocked dialog", () -> steps.host.texts().contains("Your access is locked. Please call us to unlock it."));
		steps.host.click("OK");
		// OK on the blocked dialog closes the challenge screen instead of going back to the
		// questions.
		assertTrue(mfa.isFinishing());
	}
}
