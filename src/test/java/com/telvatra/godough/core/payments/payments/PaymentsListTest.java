/*
 * Drives the payments tab end to end under Robolectric, with every step acting through one shared
 * Host that taps by visible text and follows activity transitions. The setup signs in, opens the
 * tab from the menu and waits for the list, so each test starts on loaded rows. Assertions read
 * the flat list of on-screen texts, whose order follows the layout, so neighbouring indices tie a
 * row's payee, type and status to its amount. The add tests share a helper that leaves the add
 * form filled and a date picked; each test then finishes the submission its own way.
 */
package com.telvatra.godough.core.payments.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The payments tab, reached from the flyout menu's Payments after sign-in: the list, its filter,
 * a payment's detail, deleting and changing scheduled payments.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsListTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Host and no screen
	 * state carries over.
	 */
	private final Host host = new Host();
	/**
	 * Kept so later steps can click the tabs' options menu and return here with backTo after
	 * visiting the detail, filter or add screens.
	 */
	private PaymentsTabsFragmentActivity tabs;

	@Before
	public void signInAndOpenPayments() {
		Host.boot();
		host.startApp();
		host.signIn("jsmith", "Harbor#2024");
		// The menu click goes to whichever activity is current, so it waits until sign-in has
		// produced the user settings.
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
		tabs = host.followTo(PaymentsTabsFragmentActivity.class);
		// The list loads asynchronously; the presence of a known payee's text marks that rows are
		// drawn before any test reads them.
		host.waitUntil("the payments", () -> host.find("Electric") != null);
	}

	/** Opens the row's actions (Edit, Delete) of the payment with this amount. */
	private void openActions(String amount) {
		// find returns the view showing the amount text, which sits nested inside the row layout
		// rather than being the row itself.
		View row = host.find(amount);
		// Climbs ancestors until one contains the action area, which is the row; the amount must
		// therefore be shown on a row that has actions.
		while (row.findViewById(com.telvatra.godough.core.payments.R.id.action_icon_area) == null) {
			row = (View) row.getParent();
		}
		Host.tap(row.findViewById(com.telvatra.godough.core.payments.R.id.action_icon_area));
		// Lets the tap take effect so the Edit and Delete actions exist before the caller clicks
		// them by text.
		host.settle();
	}

	@Test
	public void listsPendingThenPastPaymentsWithTheirRows() {
		List<String> texts = host.texts();
		assertTrue(texts.indexOf("Pending") < texts.indexOf("Past"));
		// A row reads payee, type, amount, status in order, so the Electric row gives Electric at
		// -2, Recurring at -1 and Scheduled at +1.
		int electric = texts.indexOf("$84.50");
		assertEquals("Electric", texts.get(electric - 2));
		assertEquals("Recurring", texts.get(electric - 1));
		assertEquals("Scheduled", texts.get(electric + 1));
	}

	@Test
	public void filterNarrowsTheScheduledWindow() {
		// clickMenuItem on the shadow fires the options-menu item as a user tap would, opening the
		// filter screen.
		shadowOf(tabs).clickMenuItem(PaymentsResources.Views.menu_filter_payees);
		host.followTo(PaymentsFilterActivity.class);
		host.click("Next 30 days");
		shadowOf(host.current()).clickMenuItem(PaymentsResources.Views.menu_filter_done);
		host.backTo(tabs);

		// With the 30-day window, one payee's row drops out of the list while the other's stays.
		assertNull(host.find("Ann Lee"));
		assertNotNull(host.find("Mary Jones"));
	}

	@Test
	public void detailDescribesTheRecurrenceAndDeletesFromItsMenu() {
		host.click("$84.50");
		PaymentDetailFragmentActivity detail = host.followTo(PaymentDetailFragmentActivity.class);
		// The detail loads after the activity starts; the wait matches the recurrence summary
		// exactly as composed, monthly on day 15 for 12 payments.
		host.waitUntil("the detail", () -> host.find("Monthly on day 15, 12 payments") != null);

		shadowOf(detail).clickMenuItem(PaymentsResources.Views.menu_delete_payment);
		// Settling shows the confirmation dialog so its OK can be clicked.
		host.settle();
		host.click("OK");
		// The detail closes itself after the delete, and only then does the test return to the
		// tabs.
		host.waitUntil("the detail to close", detail::isFinishing);
		host.backTo(tabs);
		// Requiring the other payment to still show keeps an empty or unloaded list from passing.
		host.waitUntil("the reloaded list", () -> host.find("$84.50") == null && host.find("$120.00") != null);
	}

	@Test
	public void editChangesTheAmountAndTheDetailShowsIt() {
		host.click("$120.00");
		PaymentDetailFragmentActivity detail = host.followTo(PaymentDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("Rent share") != null);
		shadowOf(detail).clickMenuItem(PaymentsResources.Views.menu_edit_payment);
		PaymentEditFragmentActivity edit = host.followTo(PaymentEditFragmentActivity.class);
		// Save is clicked later, so the wait also requires it to be enabled, not just the
		// payment's text shown.
		host.waitUntil("the payment to edit", () -> host.find("Rent share") != null && host.find("Save").isEnabled());

		((EditText) edit.findViewById(PaymentsResources.ViewIds.amount_edit)).setText("15000");
		// Backing out with a changed amount raises a prompt; answering No keeps the edit screen
		// and the typed value, so Save can follow.
		edit.onBackPressed();
		host.settle();
		host.click("No");
		host.click("Save");
		// Submitting shows a confirmation dialog whose OK leads back to the detail.
		host.waitUntil("the confirmation", () -> host.find("Payment Submitted") != null);
		host.click("OK");
		host.backTo(detail);
		// The digits are read as cents, so 15000 shows as $150.00 once the detail reloads.
		host.waitUntil("the changed detail", () -> host.find("$150.00") != null);
	}

	/**
	 * Opens the add form from the add button, picks Ann Lee, types the amount and picks the next
	 * weekday, which it returns.
	 */
	private java.util.Calendar startPayment(String amount) {
		// The floating add button lives on the tabs activity, so it is found there rather than on
		// the current activity.
		Host.tap(tabs.findViewById(PaymentsResources.Views.add_payement_fab));
		host.followTo(PaymentAddFragmentActivity.class);
		host.waitUntil("the payees", () -> host.find("Ann Lee") != null);
		host.click("Ann Lee");
		// Picking a payee is what loads the accounts and dates, so the form is only filled after
		// they appear.
		host.waitUntil("the accounts and dates", () -> host.find("Everyday Checking") != null);

		((EditText) host.current().findViewById(PaymentsResources.id.amount_edit)).setText(amount);
		// A raw ACTION_DOWN on the date field opens the date picker; settle lets it show before a
		// day is clicked.
		host.current().findViewById(PaymentsResources.id.payment_date).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		host.settle();
		java.util.Calendar day = java.util.Calendar.getInstance();
		// Moves at least one day ahead and skips weekends: from a Friday it tries Saturday, then
		// Sunday, and stops on Monday.
		do {
			day.add(java.util.Calendar.DATE, 1);
		} while (day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
				|| day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY);
		// The picker day is clicked by its day-of-month text, for example "3"; the Calendar is
		// returned so callers can derive the weekday name.
		host.click(String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)));
		return day;
	}

	@Test
	public void addSchedulesARecurringPaymentThatIsThenListed() {
		// 4200 typed digits become $42.00 in the list.
		java.util.Calendar day = startPayment("4200");
		((android.widget.Switch) host.current().findViewById(PaymentsResources.id.recurring_checkbox)).setChecked(true);
		// Settling after the switch lets the Repeats row appear before it is clicked.
		host.settle();
		host.click("Repeats");
		((android.widget.Spinner) host.dialog().findViewById(com.telvatra.godough.core.payments.R.id.pay_recurrence_frequency)).setSelection(0);
		((EditText) host.dialog().findViewById(com.telvatra.godough.core.payments.R.id.pay_recurrence_count)).setText("4");
		// Spinner position 0 with a count of 4 must produce the summary Weekly on the chosen
		// date's US English weekday name, for example "Weekly on Monday, 4 payments".
		host.click("OK");
		String weekday = day.getDisplayName(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.LONG, java.util.Locale.US);
		assertNotNull(host.find("Weekly on " + weekday + ", 4 payments"));
		host.click("Submit");
		host.waitUntil("the confirmation", () -> host.find("Payment Submitted") != null);
		host.click("OK");
		host.backTo(tabs);
		host.waitUntil("the new payment in the list", () -> host.find("$42.00") != null);
		List<String> texts = host.texts();
		// The new row's type text sits directly before its amount, as in the Electric row.
		assertEquals("Recurring", texts.get(texts.indexOf("$42.00") - 1));
	}

	@Test
	public void addAboveTheStepUpAmountIsScheduledOnceTheMfaQuestionsAreAnswered() {
		// 600000 typed digits are $6,000.00, which this test expects to be above the step-up
		// amount, so Submit leads to security questions first.
		startPayment("600000");
		host.click("Submit");

		// answerMfa answers the questions shown on the current activity before the confirmation
		// can appear.
		host.answerMfa(host.current(), "Osprey", "Kittery");
		host.waitUntil("the confirmation", () -> host.find("Payment Submitted") != null);
		host.click("OK");
		host.backTo(tabs);
		host.waitUntil("the new payment in the list", () -> host.find("$6,000.00") != null);
	}

	@Test
	public void deleteFromTheRowDropsThePayment() {
		// Counts the Pending headers before the delete so the reloaded list can be compared with
		// it.
		long pending = host.texts().stream().filter("Pending"::equals).count();
		openActions("$120.00");
		host.click("Delete");
		host.click("OK");
		// The other payment must remain, so the wait can't pass on an empty list.
		host.waitUntil("the reloaded list", () -> host.find("$120.00") == null && host.find("$84.50") != null);
		// The pinned section header is the reloaded list's, shown once.
		assertEquals(pending, host.texts().stream().filter("Pending"::equals).count());
	}

	@Test
	public void deleteOfAPaymentBeingProcessedIsRefused() {
		// The server treats the $25.00 payment as being processed, so its delete is refused with a
		// message.
		openActions("$25.00");
		host.click("Delete");
		host.click("OK");
		host.waitUntil("the refusal", () -> host.find("This payment is being processed and can no longer be deleted.") != null);
		host.click("OK");
		// After the refusal is dismissed the row is still listed.
		assertNotNull(host.find("$25.00"));
	}
}
