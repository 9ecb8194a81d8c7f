package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in with user id and password against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private final Host host = new Host();
	private LoginFragmentActivity login;

	@Before
	public void startApp() {
		Host.boot();
		login = host.startApp();
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		host.waitUntil("the sign-in button", () -> host.find("Sign On") != null);
	}

	private void signIn(String userId, String password) {
		((EditText) login.findViewById(R.id.etxtUserId)).setText(userId);
		((EditText) login.findViewById(R.id.etxtPwd)).setText(password);
		host.click("Sign On");
	}

	@Test
	public void rightPasswordSignsInAndLoadsTheUsersSettings() {
		signIn("jsmith", "Harbor#2024");

		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		assertEquals("John Smith", GoDoughApp.getUserSettings().getUserName());
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndStays() {
		signIn("jsmith", "wrong");

		host.waitUntil("the login-failed dialog", () -> host.dialog() != null);
		System.out.println(host.describe());
		assertTrue(host.current() instanceof LoginFragmentActivity);
	}
}
