package com.telvatra.godough.core;

import static org.junit.Assert.assertTrue;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.alerts.AlertsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The redirects that the server sends instead of a screen's data, handled by ErrorDialogHandler:
 * home and user settings lead to the landing page, offline asks whether to leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorRedirectsTest {

	private final SignedIn user = new SignedIn("jsmith", "Harbor#2024");

	@Test
	public void homeAndUserSettingsLeadToTheLandingPage() {
		for (String redirect : new String[] {"HOME", "USERSETTINGS"}) {
			ApiServer.setRedirect("/Alerts", redirect);
			AlertsFragmentActivity alerts = user.open(GoDoughMenuItem.Type.ALERTS, AlertsFragmentActivity.class);
			user.host.followTo(AccountsFragmentActivity.class);
			assertTrue(redirect, alerts.isFinishing());
		}
	}

	@Test
	public void offlineExitLeavesTheApp() {
		ApiServer.setRedirect("/Alerts", "OFFLINE");
		AlertsFragmentActivity alerts = user.open(GoDoughMenuItem.Type.ALERTS, AlertsFragmentActivity.class);
		user.host.waitUntil("the offline dialog", () -> user.host.dialog() != null);
		user.host.click("Exit");

		// The app starts again from its launcher activity, which closes the sign-in screen at once.
		LoginFragmentActivity login = user.host.followTo(LoginFragmentActivity.class);
		assertTrue(alerts.isFinishing() && login.isFinishing());
	}
}
