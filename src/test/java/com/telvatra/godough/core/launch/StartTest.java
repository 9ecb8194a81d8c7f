/*
 * Starts the app from its launcher and follows it to the sign-in screen, checking the
 * notification, labels and hint that come from the server's settings. It also checks the
 * no-connection dialog shown while the server is down, and that Retry loads the settings. One test
 * stops the API server, so the @After step starts it again after every test, whichever test ran.
 */
package com.telvatra.godough.core.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: from the launcher to the sign-in screen, as the server's settings make it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Host host = new Host();

	@Before
	public void boot() {
		Host.boot();
	}

	@After
	public void restartServer() {
		// This runs after every test, so a failure in the stopped-server test cannot leave the
		// server down for later tests.
		ApiServer.start();
	}

	@Test
	public void launcherShowsServerNotificationThenSignInWithServerLabels() {
		LoginFragmentActivity login = host.startApp();

		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		assertTrue(host.texts().contains("A new version of the app is available. Update now for the latest features."));
		host.click("Remind me later");

		host.waitUntil("the sign-in button", () -> host.find("Sign On") != null);
		// Once the notice is dismissed, no dialog may remain over the sign-in screen.
		assertNull(host.dialog());
		assertNotNull(host.find("Branches & ATMs"));
		EditText password = login.findViewById(com.telvatra.godough.core.login.R.id.etxtPwd);
		assertEquals("Passcode", password.getHint().toString());
	}

	@Test
	public void unreachableServerShowsNoConnectionDialogWhoseRetryLoadsTheSettings() {
		ApiServer.stop();
		host.startApp();

		host.waitUntil("the no-connection dialog", () -> host.find("No connection") != null);
		// The server is started again before Retry is clicked, so the retry reaches it.
		ApiServer.start();
		host.click("Retry");

		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
	}
}
