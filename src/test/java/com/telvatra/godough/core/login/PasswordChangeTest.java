package com.telvatra.godough.core.login;

import android.content.Intent;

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

	private void change(String original, String password) {
		PasswordChangeFragmentActivity screen = steps.host.followTo(PasswordChangeFragmentActivity.class);
		steps.host.waitUntil("the password rules", () -> steps.host.find("Continue") != null);
		steps.type(R.id.original_pin, original);
		steps.type(R.id.new_password, password);
		steps.type(R.id.re_enter_password, password);
		steps.host.click("Continue");
		steps.host.waitUntil("the change done", screen::isFinishing);
	}

	@Test
	public void theCredentialsRedirectChangesThePassword() {
		steps.signIn("kdavis", "Birch@Lane42");
		change("Birch@Lane42", "Oak&River90");

		steps.restart();
		steps.refused("kdavis", "Birch@Lane42");
		steps.signedIn("kdavis", "Oak&River90");
	}

	@Test
	public void changePasswordFromThePreferences() {
		steps.signedIn("jsmith", "Harbor#2024");
		steps.host.launch(PreferenceActivity.class, new Intent());
		steps.host.click("Change Password");
		change("Harbor#2024", "Harbor#2025");

		steps.restart();
		steps.signedIn("jsmith", "Harbor#2025");
	}
}
