/*
 * Each test signs a user in through SignedIn, follows to the account list, waits for one of that
 * user's accounts to show and closes the dialog that appears there. It then taps through accounts,
 * transaction details and check images with Host and compares the screen's visible texts joined
 * with "|". A test needing another user calls the four-argument signIn again, which builds a new
 * SignedIn and so a new Host. Native graphics mode gives the bitmaps real pixels for pixel() to
 * read.
 */
package com.telvatra.godough.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An account opened from the account list: its transactions page by page, a transaction's detail
 * with its check images, and what a balance means.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountDetailTest {

	/**
	 * Reassigned by every signIn call; after a second signIn the tests talk only to the new Host.
	 */
	private Host host;

	@Before
	public void signIn() {
		// closeDialog is the button that closes this user's landing-page dialog: "OK" for jsmith.
		signIn("jsmith", "Harbor#2024", "Everyday Checking", "OK");
	}

	/** Signs in, waits on the landing page for one of the user's accounts and closes its dialog. */
	private void signIn(String userId, String password, String anAccount, String closeDialog) {
		host = new SignedIn(userId, password).host;
		host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find(anAccount) != null);
		host.click(closeDialog);
	}

	private String screen() {
		// Texts come in view-tree order, screen first, then a showing dialog; texts "A" and "B"
		// give "A|B", so exact-match assertions depend on layout order.
		return String.join("|", host.texts());
	}

	@Test
	public void anAccountPagesThroughItsTransactionsAndAnOtherAccountHasNone() {
		// This account has no transactions and shows a dialog; it must be closed with OK, since
		// click reaches only the dialog while one shows.
		host.click("Safe Deposit Box 214");
		assertNotNull(host.find("Transactions are not available for this account."));
		host.click("OK");

		host.click("Everyday Checking");
		AccountTransactionsFragmentActivity screen = host.followTo(AccountTransactionsFragmentActivity.class);
		ListView list = screen.findViewById(R.id.transactions_list);
		// The stand-in sends five at a time; the pending row loads the next page as it shows.
		host.waitUntil("all the transactions", () -> {
			// Selecting the last row each round brings the pending row on screen so the next page
			// loads; the wait ends once the last position holds a non-null item.
			list.setSelection(list.getCount() - 1);
			return list.getCount() > 0 && list.getItemAtPosition(list.getCount() - 1) != null;
		});

		assertEquals(11, list.getCount());
		assertTrue(screen(), screen().endsWith("|$2,845.00|Payroll Deposit - Northwind Logistics|$4,668.45|05/01/2025|Ref. PR0501"));
		// Scrolls back to the top and settles so the top rows are created again; texts reads only
		// views the list has made.
		list.setSelection(0);
		host.settle();
		assertTrue(screen(), screen().startsWith("Everyday Checking|Available Balance|$4,976.15|Current Balance|$5,052.24|Pending Transactions|-$23.99|Bookshop on Main|05/18/2025|Ref. POS57110"));
		assertTrue(screen(), screen().contains("|Posted Transactions|-$480.00|Visa Rewards Payment|$5,052.24|05/16/2025|Ref. CCP3301|"));
	}

	@Test
	public void aTransactionShowsItsDetailAndTheChecksFrontAndBack() {
		AccountTransactionDetailActivity detail = openTransaction("Everyday Checking", "Check 1042");
		ImageView check = detail.findViewById(R.id.check_image);
		host.waitUntil("the check's front", () -> check.getDrawable() != null);
		// The expected string is every visible text on the detail screen, so an added or reordered
		// field breaks it.
		assertEquals("Transaction Details|Check 1042|May 3, 2025|-$125.00|$3,093.45|1042|1", screen());

		// tap walks up from the image to the nearest clickable parent and clicks that.
		Host.tap(check);
		CheckImageFragmentActivity checks = host.followTo(CheckImageFragmentActivity.class);
		ImageView front = checks.findViewById(R.id.check_image_front);
		ImageView back = checks.findViewById(R.id.check_image_back);
		host.waitUntil("both sides", () -> front.getDrawable() != null && back.getDrawable() != null);

		assertEquals("Check Images|Check 1 of 1|$125.00", screen());
		// No dialog means both sides loaded without the empty-image dialog.
		assertNull(host.dialog());
		// The stand-in draws the front on green paper, the back on grey.
		assertEquals(0xFFE8F5E9, pixel(front));
		assertEquals(0xFFECEFF1, pixel(back));
	}

	@Test
	public void aCheckWithoutAnImageOnFileShowsTheEmptyImageDialog() {
		// mlopez's password reminder shows on the landing page.
		signIn("mlopez", "Maple-Leaf7", "Checking", "Ignore");
		// host now belongs to mlopez's session; the Host that @Before made for jsmith is no longer
		// used.
		openTransaction("Checking", "Check 318");
		// The only check here: waitUntil throws an AssertionError if the text never shows.
		host.waitUntil("the empty-image dialog", () -> host.find("The check image is not available.") != null);
	}

	/** Opens the account, pages down to the transaction and opens its detail. */
	private AccountTransactionDetailActivity openTransaction(String account, String transaction) {
		host.click(account);
		ListView list = host.followTo(AccountTransactionsFragmentActivity.class).findViewById(R.id.transactions_list);
		// Scrolling to the end each round makes later pages load until the named transaction
		// shows; otherwise the wait times out.
		host.waitUntil(transaction, () -> {
			list.setSelection(list.getCount() - 1);
			return host.find(transaction) != null;
		});
		host.click(transaction);
		return host.followTo(AccountTransactionDetailActivity.class);
	}

	private static int pixel(ImageView view) {
		// Assumes the image holds a BitmapDrawable; any other drawable throws ClassCastException.
		// It reads the middle column, 10 pixels down, so a 600-wide bitmap is sampled at (300,
		// 10).
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, 10);
	}

	@Test
	public void aBalanceTapExplainsThatBalance() {
		host.click("Everyday Checking");
		AccountTransactionsFragmentActivity screen = host.followTo(AccountTransactionsFragmentActivity.class);
		// The row is found by id rather than text, so it is tapped directly instead of through
		// click.
		Host.tap(screen.findViewById(R.id.available_balance_row));
		host.settle();

		assertEquals("Available Balance", screen.getTitle().toString());
		assertTrue(screen(), screen().contains("What is the Available Balance?|The available balance is the current balance less pending transactions and holds. It is the amount you can use now."));
		// The explanation shows in the same activity; back restores the account's title without a
		// new screen starting.
		screen.onBackPressed();
		host.settle();
		assertEquals("Everyday Checking", screen.getTitle().toString());
	}
}
