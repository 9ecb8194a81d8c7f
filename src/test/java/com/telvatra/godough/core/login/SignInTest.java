/*
 * Tests sign-in by setting the id and password on the login screen and checking what follows. boot
 * runs before each test: it boots the host and starts the app past the server's notice. startApp
 * is called again in the middle of a test to see what a second start shows. login is reassigned by
 * each startApp call, so its fields must be read only after the latest start.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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
	public void boot() {
		Host.boot();
		startApp();
	}

	private void startApp() {
		login = host.startApp();
		host.passNotice();
	}

	private void signIn(String userId, String password) {
		host.signIn(userId, password);
	}

	@Test
	public void rightPasswordSignsInAndLoadsTheUsersSettings() {
		signIn("jsmith", "Harbor#2024");

		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		// The name shown comes from the loaded user settings, not from the id that was typed.
		assertEquals("John Smith", GoDoughApp.getUserSettings().getUserName());
	}

	@Test
	public void rememberMeKeepsTheUserIdMaskedAndLockedAtTheNextStart() {
		((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(true);
		signIn("jsmith", "Harbor#2024");
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);

		// A second start on the same boot, so whatever remember-me saved is still there.
		startApp();

		EditText userId = login.findViewById(R.id.etxtUserId);
		// The first three letters of "jsmith" are shown, followed by five asterisks.
		assertEquals("jsm*****", userId.getText().toString());
		// The remembered id is locked, so only the password is typed for the next sign-on.
		assertFalse(userId.isEnabled());
		((EditText) login.findViewById(R.id.etxtPwd)).setText("Harbor#2024");
		host.click("Sign On");
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndStays() {
		signIn("jsmith", "wrong");

		host.waitUntil("the login-failed dialog", () -> host.dialog() != null);
		// A failed sign-in leaves the login screen on top under the dialog.
		assertTrue(host.current() instanceof LoginFragmentActivity);
	}

	@Test
	public void emptyUserIdOrPasswordKeepsSignOnOff() {
		// A password of a single space keeps Sign On disabled, just as an empty user id does
		// below.
		type("jsmith", " ");
		assertFalse(host.find("Sign On").isEnabled());
		type("", "Harbor#2024");
		assertFalse(host.find("Sign On").isEnabled());
	}

	/**
	 * Sets both fields directly, without host.signIn, so nothing is submitted and only the
	 * button's state is checked.
	 */
	private void type(String userId, String password) {
		((EditText) login.findViewById(R.id.etxtUserId)).setText(userId);
		((EditText) login.findViewById(R.id.etxtPwd)).setText(password);
		host.settle();
	}
}
