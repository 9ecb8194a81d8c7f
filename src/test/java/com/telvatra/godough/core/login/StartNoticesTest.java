/*
 * Covers what appears on start before the login prompt. Each test boots the host itself, so the
 * first test can store a preference between boot and startApp. The fingerprint notice and then the
 * server's notification each have to be dismissed before the sign-in prompt shows.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What shows before the sign-in prompt: the fingerprint-disabled notice, and the server's
 * notification with "remind later" and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNoticesTest {

	/**
	 * Compared against the texts on screen, so it must match the notification text exactly.
	 */
	private static final String NOTIFICATION = "A new version of the app is available. Update now for the latest features.";

	private final Host host = new Host();

	@Test
	public void fingerprintTurnedOffByTheBankIsToldThenTheNotificationShows() {
		Host.boot();
		// Stored after boot and before start, so the app starts with fingerprint login marked as
		// on; the notice below then tells the user it was turned off.
		new PreferenceStore(GoDoughApp.getInstance()).putBoolean("FINGERPRINT_LOGIN_ENABLED", true);
		host.startApp();

		host.waitUntil("the notice", () -> host.find("Warning") != null);
		assertTrue(host.texts().contains("Fingerprint login has been turned off for GoDough. Please log in with your ID and password."));
		host.click("Continue");

		host.waitUntil("the notification", () -> host.texts().contains(NOTIFICATION));
		host.click("Remind me later");
		host.waitUntil("the sign-in prompt", () -> host.find("Sign On") != null);
	}

	@Test
	public void okOnTheNotificationOpensTheStore() {
		Host.boot();
		LoginFragmentActivity login = host.startApp();
		host.waitUntil("the notification", () -> host.texts().contains(NOTIFICATION));

		host.click("OK");

		// getNextStartedActivity returns the next intent the login activity started, or null if it
		// started none.
		Intent store = shadowOf(login).getNextStartedActivity();
		assertNotNull(store);
		assertEquals("market://details?id=com.telvatra.godough.core", store.getDataString());
		// After sending the user to the store, the login screen finishes.
		assertTrue(login.isFinishing());
	}
}
