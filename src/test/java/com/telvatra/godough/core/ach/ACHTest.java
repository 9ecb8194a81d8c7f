/*
 * Tests ACH batches. Setup boots the Host, starts the app, signs in, clears the OK prompt, opens
 * the batch list and waits for a known batch. open taps a batch row and waits until no progress
 * dialog fragment remains; chooseDate opens the calendar with a touch on the date field and hands
 * it a date a given number of weekdays ahead. The tests cover a full initiation, a missing offset
 * account, a retry after a server failure and a batch that may not be initiated.
 */
package com.telvatra.godough.core.ach;

import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ACH batches: the list, a batch's detail and its initiation, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ACHTest {

	private final Host host = new Host();
	/**
	 * Kept so the first test can return to the list after the confirmation.
	 */
	private ACHFragmentActivity list;

	@Before
	public void openTheBatches() {
		Host.boot();
		host.startApp();
		host.signIn("jsmith", "Harbor#2024");
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
		host.click("OK");
		accounts.onButtonClicked(GoDoughMenuItem.Type.ACH);
		list = host.followTo(ACHFragmentActivity.class);
		host.waitUntil("the batches", () -> host.find("Vendor Payments") != null);
	}

	/** Taps the batch's row and waits for its detail. */
	private ACHDetailFragmentActivity open(String name) {
		View view = host.find(name);
		// Climbs to the ListView's direct child, which performItemClick needs together with its
		// position and id.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		ListView rows = (ListView) view.getParent();
		int position = rows.getPositionForView(view);
		rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
		host.settle();
		ACHDetailFragmentActivity detail = host.followTo(ACHDetailFragmentActivity.class);
		// The wait ends when no fragment tagged ProgressDialogFragment remains.
		host.waitUntil("the batch reloaded", () -> detail.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment") == null);
		return detail;
	}

	/** Picks the effective date this many weekdays ahead in the calendar, and returns it. */
	private Calendar chooseDate(ACHDetailFragmentActivity detail, int weekdays) {
		// A down event on the date field is what opens the calendar dialog fetched by tag below.
		detail.findViewById(R.id.date_value).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		host.settle();
		CalendarDialogFragmentV2 calendar = (CalendarDialogFragmentV2) detail.getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG");
		// Counts from now in the default time zone; the time of day is kept.
		Calendar day = Calendar.getInstance();
		// left drops only on weekdays. Worked example: from a Friday, 1 skips Saturday and Sunday
		// and returns Monday, and 2 returns Tuesday. 0 returns today.
		for (int left = weekdays; left > 0; ) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				left--;
			}
		}
		calendar.onDateChosen(day);
		host.settle();
		return day;
	}

	@Test
	public void initiatingABatchConfirmsItAndTheListReloads() {
		assertNotNull(host.find("$1,845.00"));
		ACHDetailFragmentActivity detail = open("Payroll");
		Spinner offset = detail.findViewById(R.id.offset_value);
		host.waitUntil("the offset accounts", () -> offset.getCount() > 1);
		// Position 0 is never chosen, so the first offset account is at position 1.
		offset.setSelection(1);
		host.settle();
		chooseDate(detail, 1);
		((Switch) detail.findViewById(R.id.amount_switch)).setChecked(true);
		host.click("Initiate");

		// The confirmation number is "ACH" followed by six digits.
		host.waitUntil("the confirmation", () -> host.texts().stream().anyMatch(text -> text.matches("ACH\\d{6}")));
		assertNotNull(host.find("Telvatra Community Bank ACH Confirmation"));
		host.click("OK");
		host.backTo(list);
		host.waitUntil("the reloaded list", () -> host.find("$1,845.00") == null && host.find("Payroll") != null);
	}

	@Test
	public void initiatingWithoutTheOffsetAccountListsItInTheSnackbar() {
		// Without an offset account chosen, the snackbar names the missing field.
		ACHDetailFragmentActivity detail = open("Payroll West");
		chooseDate(detail, 1);
		host.click("Initiate");

		assertNotNull(host.find("Required fields missing: No Offset Account selected"));
	}

	@Test
	public void afterAFailedInitiationTheNewDateIsSent() {
		ACHDetailFragmentActivity detail = open("Vendor Payments");
		chooseDate(detail, 1);
		// Armed after the first date is chosen, so only the first initiation request fails.
		ApiServer.failNext("/ACHBatch", "ACH initiation is not available right now.");
		host.click("Initiate");
		host.waitUntil("the failure", () -> host.find("ACH initiation is not available right now.") != null);
		host.click("OK");

		// Two weekdays ahead always differs from the first choice, so the message proves that the
		// new date was sent.
		Calendar second = chooseDate(detail, 2);
		host.click("Initiate");
		host.waitUntil("the confirmation", () -> host.texts().stream().anyMatch(text -> text.matches("ACH\\d{6}")));
		// The message's date uses MM/dd/yyyy in the US locale, formatted from the same Calendar
		// the calendar dialog received.
		assertNotNull(host.find("The batch will take effect on " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(second.getTime()) + "."));
	}

	@Test
	public void aBatchNotAllowedShowsItsInitiationMessage() {
		open("Collections");

		host.waitUntil("the message", () -> host.find("This batch was initiated today and can be initiated again tomorrow.") != null);
	}
}
