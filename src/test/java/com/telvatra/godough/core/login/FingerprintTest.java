/*
 * Sets up a device with a fingerprint sensor, using Robolectric's shadows and the server setting
 * that turns the feature on. It then walks through enrollment at sign-in, a later fingerprint
 * sign-in, and the preference switch. Whether fingerprint login is on is read from the DATA5 entry
 * in PreferenceStore. That entry is present after a passed scan, and absent after turning the
 * feature off or after a refused verification. turnOn and turnOff expect the Preferences screen to
 * be current, and turnOn verifies the user's ID and password in a dialog before it scans.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint: enrollment at the TOUCHIDENROLLMENT redirect keeps the stand-in's token encrypted
 * with the keystore stand-in's key, the next start signs in with a fingerprint, and the
 * preference switch turns it off and on again, for the signed-in user's own password only.
 * Robolectric's fingerprint manager plays the sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

	private final SignInSteps steps = new SignInSteps();
	private ShadowFingerprintManager sensor;

	/**
	 * Called before steps.restart in each test, so the app starts on a device that already reports
	 * sensor hardware and one enrolled fingerprint.
	 */
	private void device() {
		Host.boot();
		ApiServer.setSetting("fingerprintEnabled", true);
		// The package manager's feature flag and the fingerprint manager's own state are both set,
		// since the app may check either one.
		shadowOf(steps.host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		sensor = Shadow.extract(steps.host.app().getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
	}

	@Test
	public void enrollmentThenSignInWithAFingerprint() {
		device();
		steps.restart();
		steps.signIn("afoster", "Aspen%Ridge6");
		FingerprintEnrollmentFragmentActivity enrollment = steps.host.followTo(FingerprintEnrollmentFragmentActivity.class);
		steps.host.waitUntil("the disclaimer", () -> enrollment.getFingerprintEnrollment() != null);
		steps.host.click("Continue");
		steps.host.waitUntil("the scan", () -> enrollment.findViewById(R.id.scan_fingerprint_layout).isShown());
		// authenticationSucceeds plays a successful touch on the sensor for the scan now waiting.
		sensor.authenticationSucceeds();
		steps.host.waitUntil("the scan's success", () -> steps.host.find("Fingerprint login is on") != null);
		steps.host.click("Continue");
		steps.landingPage(enrollment);
		// The entry exists only after the scan passed and enrollment was continued through to the
		// landing page.
		assertNotNull(new PreferenceStore(GoDoughApp.getInstance()).getString("DATA5", null));

		// Starting again on the same Host shows the fingerprint prompt instead of asking for the
		// password.
		steps.host.startApp();
		steps.host.passNotice();
		// The landing page's menu kept the user's name for this greeting.
		steps.host.waitUntil("the fingerprint prompt", () -> steps.host.find("Welcome back, Ava Foster") != null);
		sensor.authenticationSucceeds();
		steps.host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		assertEquals("Ava Foster", GoDoughApp.getUserSettings().getUserName());

		// Preferences is opened directly with an empty intent rather than through the menu.
		steps.host.launch(PreferenceActivity.class, new Intent());
		turnOff();
		// On and off again, then on a second time in the same app run: each runs the enrollment.
		turnOn();
		turnOff();
		turnOn();
	}

	@Test
	public void preferencesEnrolAFingerprintOnlyForTheUsersOwnPassword() {
		device();
		steps.restart();
		steps.signIn("kwong", "Willow#Creek3");
		steps.landingPage(steps.login);
		steps.host.click("OK");
		((DrawerLayout) steps.host.current().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
		steps.host.click("Preferences");
		steps.host.waitUntil("preferences", () -> steps.host.follow() instanceof PreferenceActivity);

		steps.host.click("Fingerprint Login");
		// A wrong password comes first. It must be refused and leave DATA5 absent, and only the
		// right password leads on to the scan.
		verify("kwong", "Willow#Creek8");
		steps.host.waitUntil("the refusal", () -> steps.host.find(steps.host.app().getString(R.string.fingerprint_auth_error)) != null);
		steps.host.click("OK");
		assertNull(new PreferenceStore(GoDoughApp.getInstance()).getString("DATA5", null));
		verify("kwong", "Willow#Creek3");
		scan();
	}

	private void verify(String userId, String password) {
		((EditText) steps.host.dialog().findViewById(R.id.etxtUserId)).setText(userId);
		((EditText) steps.host.dialog().findViewById(R.id.etxtPwd)).setText(password);
		steps.host.click("Continue");
	}

	/** The verify dialog's scan, passed with the enrolled finger. */
	private void scan() {
		// Only the start of the scan prompt's text is matched.
		steps.host.waitUntil("the scan", () -> steps.host.texts().stream().anyMatch(text -> text.startsWith("Touch the fingerprint sensor")));
		sensor.authenticationSucceeds();
		steps.host.waitUntil("the scan's success", () -> steps.host.find("Fingerprint login is on") != null);
	}

	private void turnOff() {
		steps.host.click("Fingerprint Login");
		// Yes confirms turning it off, and the entry must then be gone.
		steps.host.click("Yes");
		assertNull(new PreferenceStore(GoDoughApp.getInstance()).getString("DATA5", null));
	}

	private void turnOn() {
		steps.host.click("Fingerprint Login");
		verify("afoster", "Aspen%Ridge6");
		scan();
		// Continue closes the success message before the entry is checked.
		steps.host.click("Continue");
		assertNotNull(new PreferenceStore(GoDoughApp.getInstance()).getString("DATA5", null));
	}
}
