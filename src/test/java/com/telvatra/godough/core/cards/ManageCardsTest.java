/*
 * Drives the app with Robolectric from start-up through sign-in, the accounts menu and Preferences
 * to the Manage Cards screen. The tests then check what the card list shows, how a card action
 * done on a nested screen comes back as a changed status on the list, and what a user without the
 * feature sees. Each test boots the Host afresh in the @Before step and signs in again through
 * openManageCards, so no activity carries over between tests. Results of finished activities are
 * not delivered on their own. returnTo hands each one back by hand, innermost screen first.
 */
package com.telvatra.godough.core.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Manage cards, opened from Preferences as a signed-in user would, against the API server
 * stand-in: the card list, a card's actions and one done, and the feature turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageCardsTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own Host and
	 * navigation state.
	 */
	private final Host host = new Host();

	@Before
	public void boot() {
		Host.boot();
	}

	/**
	 * The order of calls matters: each followTo returns the activity started by the step before
	 * it, so the steps must follow the screens' own order.
	 */
	private ManageCardsFragmentActivity openManageCards(String userId, String password) {
		host.startApp();
		host.signIn(userId, password);
		host.followTo(AccountsFragmentActivity.class).onButtonClicked(GoDoughMenuItem.Type.PREFERENCES);
		host.followTo(PreferenceActivity.class);
		// The preference row appears only after a wait, so the test polls for it before clicking.
		host.waitUntil("the Manage Cards preference", () -> host.find("Manage Cards") != null);
		host.click("Manage Cards");
		return host.followTo(ManageCardsFragmentActivity.class);
	}

	/** Hands the result of the finished activity back to the one that started it. */
	private void returnTo(Activity caller, Activity finished) {
		// A result is handed back only once the activity has called finish; this catches a screen
		// that set a result but stayed open.
		assertTrue(finished.isFinishing());
		// Passes the finished activity's result code and intent to the caller's onActivityResult,
		// and settle lets the caller act on them before the next step.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		host.settle();
	}

	@Test
	public void manageCardsListsTheUsersCardsWithEndingStatusAndTint() {
		ManageCardsFragmentActivity cards = openManageCards("jsmith", "Harbor#2024");

		host.waitUntil("the cards", () -> host.find("Everyday Debit") != null);
		assertTrue(host.texts().containsAll(Arrays.asList(
				"Everyday Debit", "Ending (4821)", "Active",
				"Visa Rewards", "Ending (7733)", "Inactive",
				"Savings ATM", "Ending (0912)", "Suspended")));
		// The name's parent is its row, so the icon is found inside that row and not somewhere
		// else in the list.
		View row = (View) host.find("Everyday Debit").getParent();
		// PorterDuffColorFilter equality compares both color and mode, so this checks the tint and
		// that SRC_ATOP is used.
		assertEquals(new PorterDuffColorFilter(Color.parseColor("#1E88E5"), PorterDuff.Mode.SRC_ATOP),
				((ImageView) row.findViewById(R.id.icon)).getColorFilter());
		assertEquals("Manage Cards", cards.getTitle().toString());
	}

	@Test
	public void cardActionChangesTheStatusShownOnReturn() {
		ManageCardsFragmentActivity cards = openManageCards("jsmith", "Harbor#2024");
		host.waitUntil("the cards", () -> host.find("Everyday Debit") != null);

		host.click("Everyday Debit");
		CardActionsFragmentActivity actions = host.followTo(CardActionsFragmentActivity.class);
		host.waitUntil("the card's actions", () -> host.find("Suspend Card") != null);
		assertNotNull(host.find("Reorder Card"));
		assertNotNull(host.find("Report Lost or Stolen"));
		// An Active card offers no Activate action, so that row must be absent.
		assertNull(host.find("Activate Card"));

		host.click("Suspend Card");
		CardActionSubmitFragmentActivity submit = host.followTo(CardActionSubmitFragmentActivity.class);
		assertEquals("Everyday Debit", submit.getTitle().toString());
		host.click("Submit");
		host.waitUntil("the confirmation", () -> host.find("Your card ending in 4821 has been suspended.") != null);
		host.click("Done");

		// Results go back innermost first, submit to actions and then actions to cards, matching
		// the stack the clicks built.
		returnTo(actions, submit);
		returnTo(cards, actions);
		// The list may update only after it receives the result, so this waits instead of
		// asserting once.
		host.waitUntil("the new status", () -> statusOf(cards, "Everyday Debit").equals("Suspended"));
	}

	/** The status shown on the row of this card. */
	private static String statusOf(Activity cards, String name) {
		ListView list = cards.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView line1 = list.getChildAt(i).findViewById(R.id.line1);
			// A child with no line1 view is skipped instead of failing the lookup.
			if (line1 != null && name.contentEquals(line1.getText())) {
				return ((TextView) list.getChildAt(i).findViewById(R.id.line2_right)).getText().toString();
			}
		}
		// An empty string rather than null lets the caller's equals run safely while the row is
		// not yet laid out.
		return "";
	}

	@Test
	public void manageCardsOffForTheUserShowsTheServersMessageInsteadOfCards() {
		openManageCards("mlopez", "Maple-Leaf7");

		String message = "Card management is not available for your accounts. Please call us at 800-555-0142.";
		host.waitUntil("the server's message", () -> host.find(message) != null);
		// Neither a card nor the empty-list text may appear, so the server's message replaces the
		// list rather than showing beside it.
		assertNull(host.find("Checking Debit"));
		assertFalse(host.texts().contains("You have no cards to manage."));
	}
}
