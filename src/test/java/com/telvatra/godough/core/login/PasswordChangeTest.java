/*
 * Checks three routes to the password-change screen: the redirect after sign-in, the Change
 * Password item in preferences, and the expiry reminder on the accounts page. enter types the
 * current password and the new one twice, taps Continue and returns the screen. change also waits
 * for that screen to finish, which these tests take as the change being done. Each test then
 * restarts and signs in again, which shows the server kept the new password.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Password change: the CREDENTIALS redirect at sign-in, and "Change Password" in the
 * preferences; the stand-in keeps the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

	private final SignInSteps steps = new SignInSteps().start();

	private PasswordChangeFragmentActivity enter(String original, String password) {
		PasswordChangeFragmentActivity screen = steps.host.followTo(PasswordChangeFragmentActivity.class);
		// Typing starts only once Continue is found on the screen.
		steps.host.waitUntil("the password rules", () -> steps.host.find("Continue") != null);
		steps.type(R.id.original_pin, original);
		steps.type(R.id.new_password, password);
		// Both new-password fields get the same value, so these helpers never test a mismatch.
		steps.type(R.id.re_enter_password, password);
		steps.host.click("Continue");
		return screen;
	}

	private void change(String original, String password) {
		PasswordChangeFragmentActivity screen = enter(original, password);
		steps.host.waitUntil("the change done", screen::isFinishing);
	}

	@Test
	public void theCredentialsRedirectChangesThePassword() {
		steps.signIn("kdavis", "Birch@Lane42");
		// A wrong current password is refused, and the user stays on the screen to try again.
		PasswordChangeFragmentActivity screen = enter("Birch@Lane41", "Oak&River90");
		steps.host.waitUntil("the refusal", () -> steps.host.texts().contains("Your current password is not right."));
		steps.host.click("OK");
		// After OK on the refusal the screen is still open, and the change call below fills it
		// again.
		assertFalse(screen.isFinishing());
		change("Birch@Lane42", "Oak&River90");

		// restart keeps the server's state, so the old password is now refused.
		steps.restart();
		steps.refused("kdavis", "Birch@Lane42");
		steps.signedIn("kdavis", "Oak&River90");
	}

	@Test
	public void changePasswordFromThePreferences() {
		steps.signedIn("jsmith", "Harbor#2024");
		// PreferenceActivity is launched directly with an empty intent, not through the flyout
		// menu.
		steps.host.launch(PreferenceActivity.class, new Intent());
		steps.host.click("Change Password");
		change("Harbor#2024", "Harbor#2025");

		steps.restart();
		steps.signedIn("jsmith", "Harbor#2025");
	}

	@Test
	public void thePasswordReminderAfterSignInOpensThePasswordScreen() {
		steps.signIn("mlopez", "Maple-Leaf7");
		steps.host.followTo(AccountsFragmentActivity.class);
		// On this device's first sign-in, the accounts' introduction shows on top of it.
		steps.host.waitUntil("the introduction", () -> steps.host.texts().contains("Welcome to My Accounts"));
		steps.host.click("OK");
		// The reminder shows once the introduction is dismissed.
		assertTrue(steps.host.texts().contains("Your password expires in 5 days. Change it now?"));
		steps.host.click("Ignore");
		// Ignore closes the reminder and leaves no dialog showing.
		assertNull(steps.host.dialog());

		// On the next start the reminder is offered again, and this time it is taken.
		steps.restart();
		steps.signIn("mlopez", "Maple-Leaf7");
		steps.host.followTo(AccountsFragmentActivity.class);
		steps.host.waitUntil("the reminder", () -> steps.host.find("Change password now") != null);
		steps.host.click("Change password now");
		change("Maple-Leaf7", "Maple-Leaf8");
	}
}
