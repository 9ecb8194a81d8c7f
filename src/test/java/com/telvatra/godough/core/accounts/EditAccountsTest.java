/*
 * Tests edit mode of the accounts list. A long press on a row enters edit mode; rows are dragged
 * by their handles with synthesized touch events, visibility holders are tapped, and Done is
 * picked through CreditCardTest.pick. The first test compares the whole screen text exactly, both
 * at once and after the same user signs in again. The second uses a user with one account to check
 * that the last visible account refuses to hide. signIn stores both user and host, so signInAgain
 * can run on the same user later.
 */
package com.telvatra.godough.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Editing the account list: accounts dragged into another order and hidden or shown, kept after
 * Done and after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAccountsTest {

	private SignedIn user;
	private Host host;

	private AccountsFragmentActivity signIn(String userId, String password, String anAccount) {
		user = new SignedIn(userId, password);
		host = user.host;
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find(anAccount) != null);
		// The OK prompt is clicked only when it is present, because not every user's landing shows
		// it.
		if (host.find("OK") != null) {
			host.click("OK");
		}
		return accounts;
	}

	/** The list row of the account with this name. */
	private View row(String name) {
		View row = host.find(name);
		// Stops at the RecyclerView's direct child, which is the row's item view; this relies on
		// the name sitting inside that list.
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Drags a row by its handle down past another row, as a finger does. */
	private void drag(String name, String onto) {
		View row = row(name);
		View handle = row.findViewById(R.id.draghandle);
		RecyclerView list = (RecyclerView) row.getParent();
		int[] at = new int[2];
		int[] origin = new int[2];
		// Touch events dispatched to the list use its own coordinates, so the list's window origin
		// is subtracted from the handle's.
		list.getLocationInWindow(origin);
		handle.getLocationInWindow(at);
		// The touch lands on the handle's centre.
		float x = at[0] - origin[0] + handle.getWidth() / 2f;
		float from = at[1] - origin[1] + handle.getHeight() / 2f;
		// A little past the other row's bottom, which makes it the drop target.
		float to = from + row(onto).getTop() - row.getTop() + row.getHeight() / 4f;
		// All events share this down time, so they form one gesture.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten even moves, with the main looper advanced 20 ms after each, so work posted during
		// the drag runs between steps.
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
		host.settle();
	}

	private String screen() {
		return String.join("|", host.texts());
	}

	@Test
	public void reorderedAndHiddenAccountsStayAsEditedAfterARestart() {
		AccountsFragmentActivity accounts = signIn("jsmith", "Harbor#2024", "Everyday Checking");
		// The long press on the account area enters edit mode, where the handles and visibility
		// holders appear.
		row("Everyday Checking").findViewById(R.id.account_area).performLongClick();
		host.settle();
		drag("Everyday Checking", "Rainy Day Savings");
		// Edit mode lists the hidden Holiday Club too: it is shown, the loan hidden.
		Host.tap(row("Holiday Club").findViewById(R.id.account_visibility_holder));
		Host.tap(row("Auto Loan").findViewById(R.id.account_visibility_holder));
		CreditCardTest.pick(host, accounts, R.id.menu_done);

		// The expected list has Everyday Checking after Rainy Day Savings, Holiday Club now
		// listed, and Auto Loan gone.
		String edited = "Accounts|Edit|Deposit Accounts|Rainy Day Savings|Savings|$12,760.42|Everyday Checking|Checking|$4,976.15|Holiday Club|Savings|$350.00"
				+ "|Credit Cards|Visa Rewards|Credit Card|$232.69|Other Accounts|Safe Deposit Box 214|Safe Deposit Box";
		host.waitUntil("the edited list", () -> screen().equals(edited));
		// The exact same text after signing in again shows that the order and visibility were kept
		// beyond the screen.
		user.signInAgain();
		host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts after a restart", () -> screen().equals(edited));
	}

	@Test
	public void theLastVisibleAccountCannotBeHidden() {
		signIn("dkim", "Cedar-Path3", "Solo Checking");
		row("Solo Checking").findViewById(R.id.account_area).performLongClick();
		host.settle();
		Host.tap(row("Solo Checking").findViewById(R.id.account_visibility_holder));

		// The refusal shows as a toast.
		assertEquals("At least one account must stay visible.", ShadowToast.getTextOfLatestToast());
		// The toggle stays activated, so the account is still visible.
		assertTrue(row("Solo Checking").findViewById(R.id.account_visibility_toggle).isActivated());
	}
}
