/*
 * Walks a user who has no security questions through picking and answering three, then signs in
 * again to check that the challenge asks them. choose sets a question spinner and types into its
 * answer field. After Submit, restart keeps the server's records, so the second sign-in reaches
 * the challenge rather than the re-collection screen.
 */
package com.telvatra.godough.core.login;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MFA re-collection: a user with no security questions picks three and answers them; the
 * stand-in asks them at the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MfaRecollectTest {

	private final SignInSteps steps = new SignInSteps().start();

	/**
	 * Selects position 1 in the given spinner and types the answer into the field whose id is
	 * passed with it.
	 */
	private void choose(int spinner, int answer, String text) {
		((Spinner) steps.host.current().findViewById(spinner)).setSelection(1);
		steps.type(answer, text);
	}

	@Test
	public void threeChosenQuestionsAreKeptAndAskedNextTime() {
		steps.signIn("bmoore", "Cobalt#Bay31");
		MFARecollectActivity recollect = steps.host.followTo(MFARecollectActivity.class);
		choose(R.id.question_one_spinner, R.id.answer_one, "Lincoln");
		choose(R.id.question_two_spinner, R.id.answer_two, "Fern");
		choose(R.id.question_three_spinner, R.id.answer_three, "Tolkien");
		steps.host.click("Submit");
		steps.landingPage(recollect);

		// The second sign-in runs on the same server state, so the answers saved by Submit are the
		// ones checked.
		steps.restart();
		steps.signIn("bmoore", "Cobalt#Bay31");
		MFAChallengeFragmentActivity mfa = steps.host.followTo(MFAChallengeFragmentActivity.class);
		// Only two answers are typed at the challenge, the ones given for the first two chosen
		// questions.
		steps.type(R.id.first_question_edit, "Lincoln");
		steps.type(R.id.second_question_edit, "Fern");
		steps.host.click("Continue");
		steps.landingPage(mfa);
	}
}
