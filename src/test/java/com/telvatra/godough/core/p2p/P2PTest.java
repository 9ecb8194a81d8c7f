/*
 * Tests person-to-person payments. open signs in through PaymentForms, opens the P2P item from the
 * current activity and waits until the form has its data and no dialog shows. fill picks Anna
 * Berg, then an account, an amount and the first date, in that order, because choosing the person
 * loads the dates. Amounts are typed in cents and shown in dollars. Other tests cover adding a
 * person and the checks on choosing a date and on leaving a filled form.
 */
package com.telvatra.godough.core.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.billpay.PaymentForms;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Person-to-person payments, opened from the flyout menu by a signed-in user, against the API
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PTest {

	private final Host host = new Host();
	/**
	 * Built on the same host, so its form helpers act on the screens this test drives.
	 */
	private final PaymentForms form = new PaymentForms(host);
	private P2PFragmentActivity p2p;

	@Before
	public void open() {
		Host.boot();
		form.signIn("jsmith", "Harbor#2024");
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.P2P);
		p2p = host.followTo(P2PFragmentActivity.class);
		// Both conditions must hold: the payee prompt is shown and any loading dialog has closed.
		host.waitUntil("the people and accounts", () -> host.find("Choose a person") != null && host.dialog() == null);
	}

	/** Anna Berg to be paid from this account, this amount (in cents), on her first date. */
	private void fill(String account, String amount) {
		form.choose(p2p.findViewById(R.id.payee), "Anna Berg");
		// Choosing the person brings up a dialog while the dates load; the account is chosen only
		// after that dialog has closed.
		host.waitUntil("the payment dates", () -> host.dialog() == null);
		form.choose(p2p.findViewById(R.id.accounts), account);
		((EditText) p2p.findViewById(R.id.amount_edit)).setText(amount);
		// The amount is in cents: "4000" shows as $40.00 on the confirmation and "600000" as
		// $6,000.00.
		host.settle();
		// The first date is picked last, after the person; the dates test below shows the date
		// spinner refuses before a person is chosen.
		form.pickFirstDate(p2p.findViewById(R.id.date_spinner));
	}

	@Test
	public void sendingMoneyRecordsThePaymentAndShowsTheConfirmation() {
		fill("Everyday Checking", "4000");
		((EditText) p2p.findViewById(R.id.memo_edit)).setText("Concert tickets");
		host.click("Send");

		host.waitUntil("the confirmation", p2p::isConfirmationShowing);
		assertNotNull(host.find("PP1001"));
		assertNotNull(host.find("$40.00"));
	}

	@Test
	public void aPaymentAboveTheStepUpAmountIsSentOnceTheMfaQuestionsAreAnswered() {
		// 600000 cents is $6,000.00, above the step-up amount, so Send leads to the MFA questions
		// before the payment goes through.
		fill("Rainy Day Savings", "600000");
		host.click("Send");

		host.answerMfa(p2p, "Osprey", "Kittery");
		host.waitUntil("the confirmation", p2p::isConfirmationShowing);
		assertNotNull(host.find("PP1001"));
		assertNotNull(host.find("$6,000.00"));
	}

	@Test
	public void addingAPersonPutsThemInTheList() {
		Spinner people = p2p.findViewById(R.id.payee);
		// Position 1 of the payee spinner opens the add-person dialog rather than choosing a
		// payee.
		people.setSelection(1);
		host.settle();
		// The dialog's fields are found through its window's decor view.
		View dialog = host.dialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.p2p_first_name)).setText("Lena");
		((EditText) dialog.findViewById(R.id.p2p_last_name)).setText("Park");
		((EditText) dialog.findViewById(R.id.p2p_email)).setText("lena.park@example.com");
		((EditText) dialog.findViewById(R.id.p2p_keyword)).setText("maple");
		host.click("Add");

		// The added person becomes the selection at a position after 1.
		host.waitUntil("the new person chosen", () -> people.getSelectedItemPosition() > 1);
		assertEquals("Lena Park", ((P2PPayee) people.getSelectedItem()).getName());
	}

	@Test
	public void datesBeforeAPersonAndBackOnAFilledFormAreAsked() {
		form.choose(p2p.findViewById(R.id.accounts), "Everyday Checking");
		((EditText) p2p.findViewById(R.id.amount_edit)).setText("1500");
		host.settle();
		// A touch with action 0 (ACTION_DOWN) on the date spinner while no person is chosen.
		p2p.findViewById(R.id.date_spinner).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		host.settle();
		// Touching the dates before a person is chosen shows this message.
		assertNotNull(host.find("Choose the person to pay first."));
		host.click("OK");

		// Back on a form with an account and an amount asks for confirmation, and "Yes, Cancel"
		// finishes the screen.
		p2p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
		host.click("Yes, Cancel");
		assertTrue(p2p.isFinishing());
	}
}
