/*
 * Drives a credit card from the account list through its charges screen, its details screen and a
 * payment from a deposit account, then reads both balances back on the accounts screen. Setup
 * signs in, keeps the accounts activity for the later return, opens Visa Rewards and waits for a
 * known charge. The static pick selects options-menu items and is also used by EditAccountsTest;
 * payFrom builds on it to reach the payment form and choose the source account, and payOption
 * chooses how much to pay.
 */
package com.telvatra.godough.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.accounts.creditcard.CreditCardDetailsFragmentActivity;
import com.telvatra.godough.core.accounts.creditcard.PaymentFragmentActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * A credit card opened from the account list: its charges, its details and its payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

	private Host host;
	/**
	 * Kept so the first test can use its menu button to return to the accounts list after paying.
	 */
	private AccountsFragmentActivity accounts;
	private AccountTransactionsFragmentActivity card;

	@Before
	public void openTheCard() {
		host = new SignedIn("jsmith", "Harbor#2024").host;
		accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Visa Rewards") != null);
		host.click("OK");
		host.click("Visa Rewards");
		card = host.followTo(AccountTransactionsFragmentActivity.class);
		host.waitUntil("the charges", () -> host.find("Garden Supply Co") != null);
	}

	/** Picks this item of the screen's menu once the menu shows it. */
	static void pick(Host host, Activity screen, int item) {
		// The menu is filled by the activity's own create and prepare callbacks, as the framework
		// does for the options panel.
		Menu menu = new RoboMenu(screen);
		host.waitUntil("the menu item", () -> {
			// Cleared and rebuilt on each check, so an item made visible only after data loads is
			// eventually seen.
			menu.clear();
			screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			return menu.findItem(item).isVisible();
		});
		// Selection goes through the same panel callback that a tap on the item reaches.
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
		host.settle();
	}

	private String screen() {
		return String.join("|", host.texts());
	}

	private PaymentFragmentActivity payFrom(String account) {
		pick(host, card, R.id.menu_pay_card);
		PaymentFragmentActivity payment = host.followTo(PaymentFragmentActivity.class);
		Spinner from = payment.findViewById(R.id.pay_from);
		// Position 0 is never read as an account, so more than one entry means at least one
		// account has loaded.
		host.waitUntil("the from-accounts", () -> from.getCount() > 1);
		// When no name matches, the selection stays where it was; if two accounts share a name,
		// the last one is selected.
		for (int i = 1; i < from.getCount(); i++) {
			if (account.equals(((GoDoughAccount) from.getItemAtPosition(i)).getName())) {
				from.setSelection(i);
			}
		}
		host.settle();
		return payment;
	}

	/** Chooses a pay option as a finger on the spinner does. */
	private void payOption(PaymentFragmentActivity payment, int option) {
		Spinner options = payment.findViewById(R.id.pay_selector);
		// A down event goes to the spinner before setSelection, so the choice follows a touch, as
		// in the method's comment.
		options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		options.setSelection(option);
		host.settle();
	}

	@Test
	public void theCardListsItsChargesShowsItsDetailsAndIsPaidFromAnAccount() {
		// startsWith pins the screen's opening sequence: the card's name, available credit,
		// balance, the pending charge and then the posted charges.
		assertTrue(screen(), screen().startsWith("Visa Rewards|Available Credit|$4,723.43|Current Balance|$232.69|Pending Charges|$43.88|Hardware Depot|05/17/2025|Ref. CC0517|Posted Charges|-$480.00|Payment - Thank You"));
		pick(host, card, R.id.menu_card_details);
		host.followTo(CreditCardDetailsFragmentActivity.class);
		assertEquals("Card Details|Visa Rewards|Current Balance|$232.69|Available Credit|$4,723.43|05/01/2025|$612.50|XXXX XXXX XXXX 1111|05/26/2025|$25.00|$5,000.00|05/16/2025|$480.00|$12.34|19.99%", screen());
		// Returns to the card screen so that the next pick acts on the activity that owns the pay
		// menu item.
		host.backTo(card);

		PaymentFragmentActivity payment = payFrom("Everyday Checking");
		// Option 2 fills the amount with the card's current balance, $232.69, as the next line
		// checks.
		payOption(payment, 2);
		assertEquals("$232.69", ((EditText) payment.findViewById(R.id.amount_edit)).getText().toString());
		Host.tap(payment.findViewById(R.id.btn_transfer));
		host.waitUntil("the confirmation", () -> host.find("Payment Submitted") != null);
		// CCP000001 is the payment's confirmation number.
		assertTrue(screen(), screen().contains("Payment Submitted|Visa Rewards|CCP000001|Everyday Checking|$232.69|"));
		host.click("OK");

		accounts.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
		host.followTo(AccountsFragmentActivity.class);
		// Worked numbers: checking goes from $4,976.15 to 4,976.15 − 232.69 = $4,743.46, and the
		// card from $232.69 to $0.00.
		host.waitUntil("the balances after the payment", () -> screen().contains("Everyday Checking|Checking|$4,743.46|")
				&& screen().contains("Visa Rewards|Credit Card|$0.00"));
	}

	@Test
	public void anEmptyOrZeroAmountKeepsPayCardOff() {
		PaymentFragmentActivity payment = payFrom("Everyday Checking");
		EditText amount = payment.findViewById(R.id.amount_edit);
		View pay = payment.findViewById(R.id.btn_transfer);
		// Pay starts enabled once a source account is chosen.
		assertTrue(pay.isEnabled());
		// A typed zero, and the other-amount option's $0.00, leave the amount empty.
		amount.setText("0.00");
		host.settle();
		assertEquals("", amount.getText().toString());
		assertFalse(pay.isEnabled());
		// Option 3 is the other-amount choice, whose $0.00 also empties the field and disables
		// Pay.
		payOption(payment, 3);
		assertEquals("", amount.getText().toString());
		assertFalse(pay.isEnabled());
	}
}
