/*
 * Drives the transfer form through Host as a user would: each test signs in, opens the form from
 * the accounts screen's menu, picks the from- and to-account in spinners by name and types an
 * amount, then checks the confirmation, the server's refusal or the balances shown afterward. The
 * balances in the tests fit together: Everyday Checking starts at $4,976.15 and Rainy Day Savings
 * at $12,760.42.
 */
package com.telvatra.godough.core.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.AccountHolder;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.transfers.model.TransferOption;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Transfers between the user's accounts, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

	private final Host host = new Host();
	/**
	 * Kept after sign-in so later steps can call onButtonClicked on it to reach the transfer or
	 * accounts screen while another activity is in front.
	 */
	private AccountsFragmentActivity accounts;

	private void signIn(String userId, String password, String anAccount) {
		Host.boot();
		host.startApp();
		host.signIn(userId, password);
		accounts = host.followTo(AccountsFragmentActivity.class);
		// Waiting for a named account means the list has loaded before OK is clicked and any menu
		// is used.
		host.waitUntil("the accounts", () -> host.find(anAccount) != null);
		host.click("OK");
	}

	private TransfersFragmentActivity openTransfers() {
		accounts.onButtonClicked(GoDoughMenuItem.Type.TRANSFERS);
		TransfersFragmentActivity transfers = host.followTo(TransfersFragmentActivity.class);
		Spinner from = transfers.findViewById(R.id.transfer_from);
		// More than one entry means at least one account has loaded, since choose never treats
		// position 0 as an account.
		host.waitUntil("the from-accounts", () -> from.getCount() > 1);
		return transfers;
	}

	private void choose(Spinner spinner, String name) {
		// Starts at 1, so position 0 is never cast to AccountHolder.
		for (int i = 1; i < spinner.getCount(); i++) {
			if (name.equals(((AccountHolder) spinner.getItemAtPosition(i)).getAccount().getName())) {
				spinner.setSelection(i);
				// Lets the selection's effects play out (the from-account loads its to-accounts)
				// before the caller goes on.
				host.settle();
				return;
			}
		}
		// Fails the test and names the account it could not find.
		throw new AssertionError("No " + name + " in the spinner");
	}

	/** As jsmith, on the transfer form: the from- and to-account chosen and the amount typed. */
	private TransfersFragmentActivity fill(String from, String to, String amount) {
		signIn("jsmith", "Harbor#2024", "Everyday Checking");
		TransfersFragmentActivity transfers = openTransfers();
		choose(transfers.findViewById(R.id.transfer_from), from);
		Spinner toAccounts = transfers.findViewById(R.id.transfer_to);
		// The to-accounts depend on the from-account chosen above, so they may still be loading
		// here.
		host.waitUntil("the to-accounts", () -> toAccounts.getCount() > 1);
		choose(toAccounts, to);
		((EditText) transfers.findViewById(R.id.amount_edit)).setText(amount);
		return transfers;
	}

	@Test
	public void transferMovesTheMoneyBetweenTheAccountsShown() {
		TransfersFragmentActivity transfers = fill("Everyday Checking", "Rainy Day Savings", "25.00");
		((EditText) transfers.findViewById(R.id.memo_edit)).setText("groceries fund");
		host.click("Transfer");

		// A confirmation number is TRF followed by exactly six digits, such as TRF123456.
		host.waitUntil("the confirmation", () -> host.texts().stream().anyMatch(text -> text.matches("TRF\\d{6}")));
		// Rotating makes a new activity, so the variable is reassigned and the confirmation must
		// survive the change.
		transfers = (TransfersFragmentActivity) host.rotate();
		assertTrue(host.texts().stream().anyMatch(text -> text.matches("TRF\\d{6}")));
		assertNotNull(host.find("Everyday Checking"));
		assertNotNull(host.find("$25.00"));
		assertNotNull(host.find("groceries fund"));
		host.click("OK");
		// Dismissing the confirmation clears the form for the next transfer.
		assertEquals("", ((EditText) transfers.findViewById(R.id.amount_edit)).getText().toString());

		accounts.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
		host.followTo(AccountsFragmentActivity.class);
		// $4,976.15 − $25.00 = $4,951.15 in checking and $12,760.42 + $25.00 = $12,785.42 in
		// savings.
		host.waitUntil("the balances after the transfer", () -> host.find("$4,951.15") != null && host.find("$12,785.42") != null);
	}

	@Test
	public void aTransferAboveTheStepUpAmountGoesThroughOnceTheMfaQuestionsAreAnswered() {
		TransfersFragmentActivity transfers = fill("Rainy Day Savings", "Everyday Checking", "6000.00");
		host.click("Transfer");

		// This amount triggers the MFA questions; the transfer goes on only once both are
		// answered.
		host.answerMfa(transfers, "Osprey", "Kittery");

		host.waitUntil("the confirmation", () -> host.texts().stream().anyMatch(text -> text.matches("TRF\\d{6}")));
		// Ended while the user is away and made again from saved state: the cleared form shows.
		transfers = (TransfersFragmentActivity) host.restoreFromSavedState();
		// Unlike rotation, restoring from saved state loses the confirmation and shows the empty
		// form.
		assertTrue(host.texts().stream().noneMatch(text -> text.matches("TRF\\d{6}")));
		assertEquals("", ((EditText) transfers.findViewById(R.id.amount_edit)).getText().toString());
		assertNotNull(host.find("Transfer"));
		accounts.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
		host.followTo(AccountsFragmentActivity.class);
		// $4,976.15 + $6,000.00 = $10,976.15 in checking and $12,760.42 − $6,000.00 = $6,760.42 in
		// savings.
		host.waitUntil("the balances after the transfer", () -> host.find("$10,976.15") != null && host.find("$6,760.42") != null);
	}

	@Test
	public void anAmountOverTheAvailableBalanceIsRefusedWithTheServersMessage() {
		// One cent above the $4,976.15 that checking holds in the other tests.
		TransfersFragmentActivity transfers = fill("Everyday Checking", "Rainy Day Savings", "4976.16");
		host.click("Transfer");

		host.waitUntil("the refusal", () -> host.find("The available balance of Everyday Checking is too low for this transfer.") != null);
	}

	@Test
	public void anAccountWithNowhereToTransferToShowsTheNoDataDialog() {
		// Signs in as a user whose only account has nothing to transfer to.
		signIn("dkim", "Cedar-Path3", "Solo Checking");
		TransfersFragmentActivity transfers = openTransfers();
		choose(transfers.findViewById(R.id.transfer_from), "Solo Checking");

		host.waitUntil("the no-data dialog", () -> host.find("You have no accounts to transfer to from this account.") != null);
	}

	@Test
	public void theAccountsTransferActionPreselectsTheFromAccount() {
		signIn("jsmith", "Harbor#2024", "Everyday Checking");
		View row = host.find("Rainy Day Savings");
		// Climbs from the account's name to the row that holds the action areas.
		while (row.findViewById(com.telvatra.godough.core.accounts.R.id.action_areas) == null) {
			row = (View) row.getParent();
		}
		// Opens the row's actions first; the Transfer action is only tapped once they show.
		Host.tap(row.findViewById(com.telvatra.godough.core.accounts.R.id.action_open_area));
		host.settle();
		View transfer = row.findViewById(com.telvatra.godough.core.accounts.R.id.action_areas);
		View label = Host.find(transfer, "Transfer");
		// Taps the label's parent, the view that takes the tap, rather than the text itself.
		Host.tap(((View) label.getParent()));
		host.settle();
		TransfersFragmentActivity transfers = host.followTo(TransfersFragmentActivity.class);
		Spinner to = transfers.findViewById(R.id.transfer_to);
		host.waitUntil("the savings' to-accounts", () -> to.getCount() > 1);

		// Opening from an account's row selects that account as the from-account without choose
		// being called.
		assertEquals("Rainy Day Savings", ((GoDoughAccount) ((Spinner) transfers.findViewById(R.id.transfer_from)).getSelectedItem()).getName());
	}
	@Test
	public void aLoanAsksForTheTypeAndStartsAtItsEarliestDate() {
		signIn("jsmith", "Harbor#2024", "Everyday Checking");
		TransfersFragmentActivity transfers = openTransfers();
		choose(transfers.findViewById(R.id.transfer_from), "Everyday Checking");
		Spinner to = transfers.findViewById(R.id.transfer_to);
		host.waitUntil("the to-accounts", () -> to.getCount() > 1);
		choose(to, "Auto Loan");
		Spinner type = transfers.findViewById(R.id.transfer_type);
		// A loan's to-account brings its transfer types; three entries here.
		assertEquals(3, type.getCount());
		choose(to, "Visa Rewards");
		// Leaving the loan and coming back reloads its types, which must again include Principal
		// Only at position 2.
		choose(to, "Auto Loan");
		assertEquals("Principal Only", ((TransferOption) type.getItemAtPosition(2)).getDescription());
		type.setSelection(2);
		host.settle();
		((EditText) transfers.findViewById(R.id.amount_edit)).setText("100.00");
		// Another to-account brings its own types, none of them chosen yet.
		choose(to, "Visa Rewards");
		// With a new to-account and no type chosen, Transfer stays disabled even though an amount
		// is typed.
		assertFalse(host.find("Transfer").isEnabled());
		choose(to, "Auto Loan");
		// Choosing the type again is needed after returning to the loan, since its types reloaded
		// unchosen.
		type.setSelection(2);
		host.settle();
		host.click("Transfer");

		host.waitUntil("the confirmation", () -> host.texts().stream().anyMatch(text -> text.matches("TRF\\d{6}")));
		assertNotNull(host.find("Principal Only"));
		// The confirmation shows the loan's earliest date, the next weekday from today.
		assertNotNull(host.find(AmountColors.formatDate(nextWeekday())));
	}

	/**
	 * Starts from tomorrow and skips Saturday and Sunday: from a Friday it moves to Saturday,
	 * Sunday, then returns Monday; from a Tuesday it returns Wednesday.
	 */
	private static Calendar nextWeekday() {
		Calendar day = Calendar.getInstance();
		do {
			day.add(Calendar.DAY_OF_MONTH, 1);
		} while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		return day;
	}
}
