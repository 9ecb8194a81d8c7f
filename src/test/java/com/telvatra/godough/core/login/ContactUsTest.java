/*
 * From the sign-in screen, opens Contact us and checks that tapping each contact section starts an
 * intent built from the contact details in the server's settings. SignInSteps is started in the
 * field initializer, so each test begins with the app already at sign-in.
 */
package com.telvatra.godough.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Contact us from sign-in: the bank's contact details from /Settings, each opening its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	private final SignInSteps steps = new SignInSteps().start();

	/**
	 * Taps the view with this id in the current activity and returns the intent it started.
	 * Robolectric takes the intent off its queue, so each call sees only its own tap's intent. A
	 * tap that starts nothing gives null here.
	 */
	private Intent opened(int section) {
		Host.tap(steps.host.current().findViewById(section));
		return shadowOf(steps.host.current()).getNextStartedActivity();
	}

	@Test
	public void eachContactOpensItsIntent() {
		steps.host.click("Contact us");
		steps.host.followTo(ContactUsFragmentActivity.class);
		assertTrue(steps.host.texts().contains("200 Harbor Street, Portland, ME 04101"));

		assertEquals("tel:8005550142", opened(R.id.contact_phone_number_section).getDataString());
		assertEquals("mailto:help@telvatra.example", opened(R.id.contact_email_section).getDataString());
		// Only the start of the map query is checked: a geo URI at 0,0 with the address as its q
		// parameter.
		assertTrue(opened(R.id.contact_address_section).getDataString().startsWith("geo:0,0?q=200"));
		assertEquals("https://www.telvatra.example", opened(R.id.contact_web_section).getDataString());
		assertEquals("https://twitter.com/telvatra_example", opened(R.id.twitter_icon).getDataString());
	}
}
