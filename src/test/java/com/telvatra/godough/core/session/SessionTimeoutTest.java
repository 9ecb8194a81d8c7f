package com.telvatra.godough.core.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inactivity timer: in the session's last minute the warning shows; Stay logged in extends
 * the session at the server, Log out ends it. The session is set a few seconds longer than the
 * warning through the app's SessionTimeoutProvider, since the app counts the wall clock's time.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

	private final Host host = new Host();
	private AccountsFragmentActivity accounts;
	private SessionTimeoutWarningActivity warning;

	@Before
	public void idleUntilTheWarning() {
		Host.boot();
		host.startApp();
		ContentValues timeout = new ContentValues();
		timeout.put("SESSION_TIMEOUT", SessionManager.WARNING_TIME + 3000);
		host.app().getContentResolver().insert(Uri.parse("content://" + SessionTimeoutProvider.getAuthority() + "/SESSION_TIMEOUT"), timeout);
		host.signIn("jsmith", "Harbor#2024");
		accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the warning", () -> host.follow() instanceof SessionTimeoutWarningActivity);
		warning = (SessionTimeoutWarningActivity) host.current();
		host.waitUntil("its buttons", () -> host.find("Stay logged in") != null);
	}

	@Test
	public void stayingLoggedInExtendsTheSession() {
		long deadline = SessionManager.getDeadline();
		host.click("Stay logged in");
		host.waitUntil("the warning to close", warning::isFinishing);
		assertTrue(SessionManager.getDeadline() > deadline);
	}

	@Test
	public void anExtensionTheServerRefusesOffersOKWhichSignsOut() {
		// The server has ended the session already.
		ApiServer.setSessionIdleMillis(0);
		host.click("Stay logged in");
		host.waitUntil("the refusal", () -> host.texts().contains("Your session could not be extended. Please log in again."));
		host.click("OK");
		host.waitUntil("the warning to close", warning::isFinishing);
		host.backTo(accounts);
		host.followTo(LoginFragmentActivity.class);
	}

	@Test
	public void loggingOutReturnsToSignIn() {
		host.click("Log out");
		host.waitUntil("the warning to close", warning::isFinishing);
		host.backTo(accounts);
		host.followTo(LoginFragmentActivity.class);
		assertNull(GoDoughApp.getUserSettings());
	}
}
