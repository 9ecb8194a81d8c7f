/*
 * Tests alerts opened from the menu: their order under day headers, reading an alert deleting it
 * and lowering the unread badge (also after a fresh sign-in), the session kept open when the
 * cached list reopens, and a session ended at the server. Each test boots and signs in. accounts
 * always holds the latest accounts screen, used for menu clicks and for reading the badge.
 * ApiServer settings are static, so @After puts the idle time back after one test shortens it.
 */
package com.telvatra.godough.core.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.cards.ManageCardsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alerts, opened from the flyout menu as a signed-in user would, against the API server
 * stand-in: the list, an alert read (and so deleted) with the unread badge, and the session.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/**
	 * Used both as the alert's row text and as the view to click.
	 */
	private static final String LOW_BALANCE = "Low Balance - Everyday Checking";

	private final Host host = new Host();
	private AccountsFragmentActivity accounts;

	@Before
	public void boot() {
		Host.boot();
		signIn();
	}

	@After
	public void restoreSessionIdleTime() {
		// 10 × 60 × 1000 = 600,000 ms, ten minutes.
		ApiServer.setSessionIdleMillis(10 * 60 * 1000L);
	}

	private void signIn() {
		host.startApp();
		host.signIn("jsmith", "Harbor#2024");
		// Reassigned on every sign-in, so later badge reads use the new accounts screen.
		accounts = host.followTo(AccountsFragmentActivity.class);
	}

	private AlertsFragmentActivity openAlerts() {
		accounts.onButtonClicked(GoDoughMenuItem.Type.ALERTS);
		Activity alerts;
		// Follows started activities until the alerts screen, skipping any started in between; a
		// null means none was started, which the assertion reports.
		do {
			alerts = host.follow();
		} while (alerts != null && !(alerts instanceof AlertsFragmentActivity));
		assertNotNull("The alerts screen was not started", alerts);
		host.waitUntil("the alerts", () -> host.find("We received your payment of $480.00.") != null);
		return (AlertsFragmentActivity) alerts;
	}

	/** The alert rows, top to bottom: the day header where one shows, and the description. */
	private static String rows(AlertsFragmentActivity alerts) {
		ListView list = alerts.findViewById(R.id.list);
		StringBuilder rows = new StringBuilder();
		// Reads only the children the ListView has laid out, so rows scrolled out of view are not
		// included.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView day = list.getChildAt(i).findViewById(R.id.day_date);
			// Children without a day view are skipped. A header is shown only where visible, so
			// later same-day alerts appear without brackets.
			if (day != null) {
				rows.append(day.getVisibility() == View.VISIBLE ? "[" + day.getText() + "] " : "")
						.append(((TextView) list.getChildAt(i).findViewById(R.id.alert_description)).getText()).append("; ");
			}
		}
		return rows.toString();
	}

	/** Opens the flyout menu and reads the unread count on its Alerts item; null without one. */
	private String badge(AbstractActivity activity) {
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
		ListView menu = activity.findViewById(R.id.left_drawer);
		host.waitUntil("the flyout menu", () -> menu.getChildCount() > 0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView label = menu.getChildAt(i).findViewById(R.id.buttonText);
			if (label != null && "Alerts".contentEquals(label.getText())) {
				TextView badge = menu.getChildAt(i).findViewById(R.id.buttonBadge);
				// Returns null when the badge is hidden, which is how no unread alerts appears.
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
			}
		}
		// Reached only if no menu row is labelled Alerts.
		throw new AssertionError("No Alerts item in the flyout menu");
	}

	@Test
	public void alertsMenuListsTheAlertsNewestFirstUnderDayHeaders() {
		AlertsFragmentActivity alerts = openAlerts();

		assertEquals("[Sunday, May 18, 2025] " + LOW_BALANCE + "; "
				+ "[Friday, May 16, 2025] Payment Received - Visa Rewards; "
				+ "[Thursday, May 1, 2025] Deposit - Everyday Checking; ", rows(alerts));
	}

	@Test
	public void openingAnAlertDeletesItAndTheBadgeCountsOneLess() {
		// Two of the three listed alerts are unread.
		assertEquals("2", badge(accounts));
		AlertsFragmentActivity alerts = openAlerts();

		((ListView) alerts.findViewById(R.id.list)).performItemClick(host.find(LOW_BALANCE), 0, 0);
		AlertDetailActivity detail = host.followTo(AlertDetailActivity.class);
		assertTrue(host.texts().contains("Your balance is below $500.00. "));
		// Waits for the delete's progress dialog to close.
		host.waitUntil("the delete", () -> host.dialog() == null);
		detail.onBackPressed();
		// Robolectric does not deliver the detail's result by itself, so it is passed back to the
		// list by hand with the detail's result code.
		shadowOf(alerts).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		host.settle();
		String rest = "[Friday, May 16, 2025] Payment Received - Visa Rewards; "
				+ "[Thursday, May 1, 2025] Deposit - Everyday Checking; ";
		assertEquals(rest, rows(alerts));
		// Read from a newly opened alerts screen, whose badge reflects the deletion.
		assertEquals("1", badge(openAlerts()));

		// The stand-in has deleted it: signed in afresh, the user has one unread alert of two.
		signIn();
		assertEquals("1", badge(accounts));
		assertEquals(rest, rows(openAlerts()));
	}

	@Test
	public void alertsListOpenedAgainKeepsTheSessionOpen() {
		openAlerts();
		long loaded = System.currentTimeMillis();
		sleep(3000);

		// The alerts are cached now: the list only sends the session keep-alive.
		openAlerts();
		// From now on a session ends when idle as long as it has been since the alerts loaded.
		ApiServer.setSessionIdleMillis(System.currentTimeMillis() - loaded);

		host.current().startActivity(NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MAINTENANCE));
		host.followTo(ManageCardsFragmentActivity.class);
		// Waits for either outcome, then asserts that the cards loaded.
		host.waitUntil("the cards", () -> host.find("Everyday Debit") != null || host.dialog() != null);
		assertNotNull(host.find("Everyday Debit"));
	}

	@Test
	public void sessionEndedAtTheServerShowsSessionEndedWhenTheAlertsLoad() {
		// Called after sign-in; the alerts load is then expected to end in the session-ended
		// message with no alerts listed.
		ApiServer.reset();

		accounts.onButtonClicked(GoDoughMenuItem.Type.ALERTS);
		host.followTo(AlertsFragmentActivity.class);

		host.waitUntil("the session-ended dialog", () -> host.find("Your session has ended. Please sign in again.") != null);
		assertNull(host.find(LOW_BALANCE));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
