/*
 * Tests bill pay for a signed-in user. PaymentForms, sharing this Host, signs in, chooses spinner
 * entries and picks payment dates. open reaches the form through the flyout menu and waits for the
 * payee prompt with no dialog left. The tests cover a scheduled payment that clears the form, a
 * step-up payment needing MFA answers, an account preselected through an intent, a payee with no
 * dates, Pay disabled until a date is chosen, and a refusal above the balance.
 */
package com.telvatra.godough.core.billpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bill pay, opened from the flyout menu by a signed-in user, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayTest {

	private final Host host = new Host();
	private final PaymentForms form = new PaymentForms(host);
	private BillPayFragmentActivity billPay;

	@Before
	public void signIn() {
		Host.boot();
		form.signIn("mlopez", "Maple-Leaf7");
	}

	private void open() {
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.BILLPAY);
		billPay = host.followTo(BillPayFragmentActivity.class);
		// Both must hold: the payee prompt shown and no loading dialog left open.
		host.waitUntil("the payees and accounts", () -> host.find("Choose a payee") != null && host.dialog() == null);
	}

	/**
	 * The payee is chosen first, and its dates finish loading before the account and amount are
	 * set.
	 */
	private void fill(String payee, String account, String amount) {
		form.choose(billPay.findViewById(R.id.payee), payee);
		host.waitUntil("the payment dates", () -> host.dialog() == null);
		form.choose(billPay.findViewById(R.id.accounts), account);
		((EditText) billPay.findViewById(R.id.amount_edit)).setText(amount);
		host.settle();
	}

	@Test
	public void payingABillSchedulesItAndPayAnotherClearsTheForm() {
		open();
		// Amounts are typed as digits without a point and read as cents: "2500" confirms as
		// $25.00.
		fill("Electric", "Checking", "2500");
		form.pickFirstDate(billPay.findViewById(R.id.date_spinner));
		((EditText) billPay.findViewById(R.id.memo_edit)).setText("May bill");
		host.click("Pay");

		host.waitUntil("the confirmation", billPay::isConfirmationShowing);
		assertNotNull(host.find("BP1001"));
		assertNotNull(host.find("$25.00"));
		host.click("OK");
		// After OK the payee returns to position 0 and the amount is empty, ready for another
		// payment.
		assertEquals(0, ((Spinner) billPay.findViewById(R.id.payee)).getSelectedItemPosition());
		assertEquals("", ((EditText) billPay.findViewById(R.id.amount_edit)).getText().toString());
	}

	@Test
	public void aPaymentAboveTheStepUpAmountIsScheduledOnceTheMfaQuestionsAreAnswered() {
		open();
		// Worked number: "60000" is $600.00, enough to need the MFA step before the confirmation
		// shows.
		fill("Electric", "Savings", "60000");
		form.pickFirstDate(billPay.findViewById(R.id.date_spinner));
		host.click("Pay");

		host.answerMfa(billPay, "Beetle", "Rosa");
		host.waitUntil("the confirmation", billPay::isConfirmationShowing);
		assertNotNull(host.find("BP1001"));
		assertNotNull(host.find("$600.00"));
	}

	@Test
	public void anAccountsPayActionPreselectsTheAccount() throws Exception {
		// The account is decoded from JSON holding only an id and a name, and only its name is
		// checked below.
		GoDoughAccount savings = new JsonRequest<GoDoughAccount>(GoDoughAccount.class).decode("{\"id\":\"1102\",\"name\":\"Savings\"}");
		AbstractActivity current = (AbstractActivity) host.current();
		// resolveIntent carries the account to the bill-pay screen, which selects it in the
		// accounts spinner.
		Intent intent = NavigationLauncher.resolveIntent(savings, NavigationConfig.NavType.BILLPAY, current);
		current.startActivity(intent);
		billPay = host.followTo(BillPayFragmentActivity.class);
		host.waitUntil("the payees and accounts", () -> host.find("Choose a payee") != null && host.dialog() == null);

		Spinner accounts = billPay.findViewById(R.id.accounts);
		assertEquals("Savings", ((GoDoughAccount) accounts.getSelectedItem()).getName());
	}

	@Test
	public void aPayeeWithoutPaymentDatesShowsTheNoDatesDialog() {
		open();
		form.choose(billPay.findViewById(R.id.payee), "Old Gym Membership");

		host.waitUntil("the no-dates dialog", () -> host.find("No payment dates are available for this payee.") != null);
	}

	@Test
	public void payStaysDisabledUntilADateIsChosen() {
		open();
		fill("Electric", "Checking", "2500");
		// With payee, account and amount set but no date, Pay stays disabled.
		assertFalse(billPay.findViewById(R.id.btn_pay_bill).isEnabled());

		form.pickFirstDate(billPay.findViewById(R.id.date_spinner));
		assertTrue(billPay.findViewById(R.id.btn_pay_bill).isEnabled());
	}

	@Test
	public void aPaymentAboveTheBalanceIsRefusedWithTheServersMessage() {
		open();
		// "95000" is $950.00, which the server refuses with its own message; no confirmation
		// follows.
		fill("City Water Utility", "Checking", "95000");
		form.pickFirstDate(billPay.findViewById(R.id.date_spinner));
		host.click("Pay");

		host.waitUntil("the refusal", () -> host.find("The amount is more than the available balance of Checking.") != null);
		assertFalse(billPay.isConfirmationShowing());
	}
}
