/*
 * Each test signs jsmith in afresh through SignedIn, opens About from the flyout menu, then drives
 * it with Host clicks and checks what shows: the visible texts, the support dialog, the intents
 * the screens start and the HTML handed to a web view. The licenses tests share openLicenses,
 * which waits for a server-sent row so the list is complete before its order is read.
 */
package com.telvatra.godough.core.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.login.ContactUsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * About, its support information, Contact us, and the licenses with the server's legal items.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Replaced before every test by openAbout, so no test sees another test's screens or signed-in
	 * state.
	 */
	private SignedIn user;
	private Host host;

	@Before
	public void openAbout() {
		user = new SignedIn("jsmith", "Harbor#2024");
		host = user.host;
		// open follows the activities started until About shows; it fails with an AssertionError
		// once Host's wait runs out.
		user.open(GoDoughMenuItem.Type.ABOUT, AboutFragmentActivity.class);
	}

	/**
	 * Waits on a row the server sends rather than a local one, so assertions on order don't run
	 * against a partly filled list.
	 */
	private void openLicenses() {
		user.host.click("Licenses");
		host.followTo(LicensesFragmentActivity.class);
		host.waitUntil("the legal items", () -> host.find("Online Banking Agreement") != null);
	}

	@Test
	public void aboutShowsTheAppVersionAndItsRowsUnderItsTitle() {
		assertEquals("About", host.current().getTitle().toString());
		// containsAll ignores order and any extra texts on the screen.
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("GoDough", "Version 1.0.0", "Contact Us", "Licenses")));
	}

	@Test
	public void versionTapShowsTheBuildDateAndTime() {
		host.click("Version 1.0.0");

		// Host.find searches a showing dialog before the screen behind it, so this finds the
		// dialog's title.
		assertNotNull(host.find("Support Information"));
		// The build wrote its date and time before the tests ran.
		String built = ((TextView) host.dialog().findViewById(R.id.about_app_build_date)).getText() + " "
				+ ((TextView) host.dialog().findViewById(R.id.about_app_build_time)).getText();
		// The two fields, joined by one space, must match the pattern exactly; any other shape
		// makes parse throw DateTimeParseException and fail the test.
		Duration age = Duration.between(LocalDateTime.parse(built, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), LocalDateTime.now());
		// Passes only if the build time is not in the future and is less than a day old, so stale
		// build output fails here.
		assertTrue(built, !age.isNegative() && age.toHours() < 24);
	}

	@Test
	public void contactUsOpensTheContactScreen() {
		user.host.click("Contact Us");

		// Host.click only settles and never follows, so the contact screen is not launched;
		// getNextStartedActivity takes the recorded intent so only the request is checked.
		Intent next = shadowOf(host.current()).getNextStartedActivity();
		assertEquals(ContactUsFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void licensesListTheDisclosureThenTheServersLegalItems() {
		openLicenses();

		java.util.List<String> texts = host.texts();
		// indexOf gives the first match or -1; the consecutive indices below prove the four rows
		// sit next to each other in this order.
		int disclosure = texts.indexOf("Analytics Disclosure");
		assertTrue(disclosure >= 0);
		assertEquals(disclosure + 1, texts.indexOf("Privacy Policy"));
		assertEquals(disclosure + 2, texts.indexOf("Online Banking Agreement"));
		assertEquals(disclosure + 3, texts.indexOf("Open Source Licenses"));
	}

	@Test
	public void analyticsDisclosureShowsItsText() {
		openLicenses();
		user.host.click("Analytics Disclosure");
		host.followTo(AnalyticsDisclosuresFragmentActivity.class);

		assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("This app can send anonymous usage data")));
	}

	@Test
	public void legalItemShowsItsTextWithItsLinkInTheWebView() {
		openLicenses();
		user.host.click("Privacy Policy");
		AboutLegalDetailFragmentActivity detail = host.followTo(AboutLegalDetailFragmentActivity.class);

		assertEquals("Privacy Policy", detail.getTitle().toString());
		// The shadow keeps the data of the last loadDataWithBaseURL call, so the HTML is checked
		// without rendering it.
		String html = shadowOf((WebView) detail.findViewById(R.id.policyWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<p>We collect only what we need"));
		assertTrue(html.contains("<a href=\"https://www.telvatra.example/privacy\">GoDough Bank Privacy Policy</a>"));
	}

	@Test
	public void linkItemOpensTheBrowser() {
		openLicenses();
		user.host.click("Open Source Licenses");

		// A view intent for an outside link is only recorded on the licenses screen's shadow,
		// where the test reads it.
		Intent next = shadowOf(host.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.telvatra.example/licenses", next.getDataString());
	}
}
