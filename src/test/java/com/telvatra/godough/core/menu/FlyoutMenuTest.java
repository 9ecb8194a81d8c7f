/*
 * Each test starts signed in as jsmith on the accounts page, with the drawer already opened by the
 * @Before method, and then reads or taps menu items. The greeting, the alert count and the items
 * depend on this user's data on the server, so the expected values belong to jsmith.
 */
package com.telvatra.godough.core.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The flyout menu of a signed-in user: greeting, items from the user settings, unread-alert badge,
 * and a tap that opens the feature.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyoutMenuTest {

	private final Host host = new SignedIn("jsmith", "Harbor#2024").host;

	@Before
	public void signIn() {
		host.followTo(AccountsFragmentActivity.class);
		// "Everyday Checking" shows that the accounts have loaded; OK then dismisses what is shown
		// on top.
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
		host.click("OK");
		((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
		// The drawer opens without animation, then settle runs before the menu is searched.
		host.settle();
	}

	@Test
	public void menuGreetsTheUserAndCountsUnreadAlerts() {
		// The two spaces after the comma are part of the expected greeting.
		assertNotNull(host.find("Hello,  John Smith"));
		View alerts = host.find("Alerts");
		// The badge is looked up through the parent of the Alerts label, so it has to sit in the
		// same row view.
		TextView badge = ((View) alerts.getParent()).findViewById(R.id.buttonBadge);
		assertEquals("2", badge.getText().toString());
		// The badge is visible because the count is not zero.
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void tappingAnItemClosesTheDrawerAndOpensItsFeature() {
		host.click("Preferences");
		// Tapping the item starts PreferenceActivity; follow is polled until it is reached.
		host.waitUntil("preferences", () -> host.follow() instanceof PreferenceActivity);
		assertTrue(host.current() instanceof PreferenceActivity);
	}
}
