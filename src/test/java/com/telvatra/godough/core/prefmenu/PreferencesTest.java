/*
 * Tests the preferences screen reached through SignedIn, which owns a Host, signs a user in and
 * opens menu destinations. Each test first calls openPreferences, which sets both fields and waits
 * for the rows. Choices made on a preference page are checked after signInAgain, so each test
 * shows the setting outlives the session, or in one case that enabling leads into the two-factor
 * flow.
 */
package com.telvatra.godough.core.prefmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPageFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Preferences built from the user's preference menu: the landing page and two-factor.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Set only by openPreferences; null until then, so every test must call it first.
	 */
	private SignedIn user;
	/**
	 * The SignedIn's own Host, so waits and clicks act on the same app session the user object
	 * drives.
	 */
	private Host host;

	private void openPreferences(String userId, String password) {
		user = new SignedIn(userId, password);
		host = user.host;
		user.open(GoDoughMenuItem.Type.PREFERENCES, PreferenceActivity.class);
		// Rows load after the activity opens; "Change Password" marks them as ready.
		host.waitUntil("the preference rows", () -> host.find("Change Password") != null);
	}

	@Test
	public void landingPageChoiceIsWhereTheNextSignInLands() {
		openPreferences("jsmith", "Harbor#2024");
		user.host.click("Landing Page");
		host.followTo(LandingPageFragmentActivity.class);
		// Picking Alerts saves the choice; after the new session both the app-wide landing page
		// and the row summary "Current: Alerts" are checked.
		user.host.click("Alerts");

		user.signInAgain();
		assertEquals(GoDoughMenuItem.Type.ALERTS, GoDoughApp.getLandingPage());
		user.open(GoDoughMenuItem.Type.PREFERENCES, PreferenceActivity.class);
		host.waitUntil("the current landing page", () -> host.find("Current: Alerts") != null);
	}

	@Test
	public void turningTwoFactorOnSendsTheUserThroughTwoFactor() {
		openPreferences("jsmith", "Harbor#2024");
		user.host.click("Two-Factor Authentication");
		host.followTo(TFAPageFragmentActivity.class);
		// Enable doesn't switch the setting on in place: the test passes only if the two-factor
		// activity is started.
		host.click("Enable");

		host.followTo(TwoFactorFragmentActivity.class);
	}

	@Test
	public void turningTwoFactorOffIsKeptForTheNextSignIn() {
		// A different user, one for whom the page offers Disable.
		openPreferences("mlopez", "Maple-Leaf7");
		user.host.click("Two-Factor Authentication");
		host.followTo(TFAPageFragmentActivity.class);
		host.click("Disable");
		// After Disable the page offers Enable, which shows the change took effect in this
		// session.
		host.waitUntil("the page to offer turning it on again", () -> host.find("Enable") != null);

		user.signInAgain();
		user.open(GoDoughMenuItem.Type.PREFERENCES, PreferenceActivity.class);
		// The rows reload in the new session, so the wait precedes the click.
		host.waitUntil("the preference rows", () -> host.find("Two-Factor Authentication") != null);
		user.host.click("Two-Factor Authentication");
		host.followTo(TFAPageFragmentActivity.class);
		// Enable still being offered after signing in again means the off state was kept.
		assertNotNull(host.find("Enable"));
	}
}
