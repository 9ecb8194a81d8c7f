package com.telvatra.godough.core.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The inactivity timer: in the session's last minute the warning shows; Stay logged in extends
 * the session at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

	private final Host host = new Host();

	@Test
	public void idleUserIsWarnedAndStayingLoggedInExtendsTheSession() {
		Host.boot();
		host.startApp();
		host.signIn("jsmith", "Harbor#2024");
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionManager.DEFAULT_TIMEOUT - SessionManager.WARNING_TIME + 5000));
		SessionTimeoutWarningActivity warning = host.followTo(SessionTimeoutWarningActivity.class);
		long deadline = SessionManager.getDeadline();
		host.waitUntil("the warning", () -> host.find("Stay logged in") != null);
		host.click("Stay logged in");

		host.waitUntil("the warning to close", warning::isFinishing);
		assertTrue(SessionManager.getDeadline() > deadline);
	}
}
