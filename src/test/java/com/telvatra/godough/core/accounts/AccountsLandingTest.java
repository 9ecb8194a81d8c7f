/*
 * Checks what a signed-in user first sees: the accounts screen lists each group with its accounts'
 * names, types and balances in order, and an account row's action area offers Pay, which opens a
 * new payment carrying that account. The field initializer signs in for each test. The @Before
 * step then follows to the accounts screen and waits for a known account, so both tests start from
 * a loaded list.
 */
package com.telvatra.godough.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.payments.PaymentAddFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The landing page after sign-in: the user's account groups as the server holds them, and an
 * account's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsLandingTest {

	private final Host host = new SignedIn("jsmith", "Harbor#2024").host;

	@Before
	public void signIn() {
		host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
	}

	@Test
	public void signedInUserLandsOnTheirAccountGroupsWithBalances() {
		assertTrue(host.current() instanceof AccountsFragmentActivity);
		String screen = String.join("|", host.texts());
		// Joining every text with "|" lets one contains check pin the order and adjacency of
		// header, name, type and balance, not just their presence.
		assertTrue(screen, screen.contains("Deposit Accounts|Everyday Checking|Checking|$4,976.15|Rainy Day Savings|Savings|$12,760.42"));
		assertTrue(screen, screen.contains("Credit Cards|Visa Rewards|Credit Card|$232.69"));
		// The hidden Holiday Club account is not listed.
		assertTrue(screen, !screen.contains("Holiday Club"));
	}

	@Test
	public void anAccountsPayActionOpensANewPaymentFromThatAccount() {
		// The OK prompt is cleared first so the row's taps reach the list.
		host.click("OK");
		View row = host.find("Rainy Day Savings");
		// Climbs from the account name's text view to the first ancestor that holds the action
		// areas, which is the whole account row.
		while (row.findViewById(R.id.action_areas) == null) {
			row = (View) row.getParent();
		}
		Host.tap(row.findViewById(R.id.action_open_area));
		// Settles after opening the action area so its buttons exist before they are looked up.
		host.settle();
		View pay = row.findViewById(R.id.action_areas).findViewById(R.id.account_action3);
		// The Pay action is a group whose second child is its label.
		assertEquals("Pay", ((TextView) ((ViewGroup) pay).getChildAt(1)).getText().toString());
		Host.tap(pay);

		PaymentAddFragmentActivity payment = host.followTo(PaymentAddFragmentActivity.class);
		// The payment screen receives the chosen account as a serializable extra under
		// EXTRA_ACCOUNT.
		assertEquals("Rainy Day Savings", ((GoDoughAccount) payment.getIntent().getSerializableExtra("EXTRA_ACCOUNT")).getName());
	}
}
