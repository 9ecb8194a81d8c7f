package com.telvatra.godough.core.rda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlazo.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Remote deposit of checks, from the flyout menu, against the API server stand-in: jsmith is
 * enrolled (limits $2,500.00 and 3 deposits a day), pchen is eligible but not registered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepositsTest {

	private static final int FAILED_COLOUR = 0xFFC62828;
	private static final int SUCCEEDED_COLOUR = 0xFF1B5E20;

	private final Host host = new Host();

	@Before
	public void boot() {
		Host.boot();
		// The device has a camera.
		shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	private void signIn(String userId, String password) {
		LoginFragmentActivity login = host.startApp();
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		((EditText) login.findViewById(com.telvatra.godough.core.login.R.id.etxtUserId)).setText(userId);
		((EditText) login.findViewById(com.telvatra.godough.core.login.R.id.etxtPwd)).setText(password);
		host.click("Sign On");
		host.followTo(AccountsFragmentActivity.class);
	}

	private DepositReviewFragmentActivity openDeposits() {
		signIn("jsmith", "Harbor#2024");
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.RDA);
		DepositReviewFragmentActivity review = host.followTo(DepositReviewFragmentActivity.class);
		host.waitUntil("the deposit history", () -> host.texts().contains("$125.50"));
		return review;
	}

	/** The new-deposit button, up to the account list loaded from the server. */
	private DepositCheckFragmentActivity newDeposit(DepositReviewFragmentActivity review) {
		host.click("New Deposit");
		ShadowActivity.IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
		DepositCheckFragmentActivity deposit = host.launch(DepositCheckFragmentActivity.class, started.intent);
		Spinner accounts = deposit.findViewById(RdaResourceIds.RdaViewIds.accountSpinner);
		host.waitUntil("the deposit accounts", () -> accounts.getCount() > 1);
		return deposit;
	}

	/** Taps a face's prompt or thumbnail and runs the capture workflow it opens. */
	private void capture(DepositCheckFragmentActivity deposit, int viewId) {
		deposit.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(deposit).getNextStartedActivityForResult();
		MiSnapWorkflowActivity_UX2 workflow = Robolectric.buildActivity(MiSnapWorkflowActivity_UX2.class, started.intent).setup().get();
		host.waitUntil("the capture", workflow::isFinishing);
		shadowOf(deposit).receiveResult(started.intent, shadowOf(workflow).getResultCode(), shadowOf(workflow).getResultIntent());
		host.settle();
	}

	private void fill(DepositCheckFragmentActivity deposit, String amountDigits) {
		capture(deposit, RdaResourceIds.RdaViewIds.check_front);
		capture(deposit, RdaResourceIds.RdaViewIds.check_back);
		((Spinner) deposit.findViewById(RdaResourceIds.RdaViewIds.accountSpinner)).setSelection(1);
		host.settle();
		((EditText) deposit.findViewById(RdaResourceIds.RdaViewIds.amount_edit)).setText(amountDigits);
		host.settle();
	}

	@Test
	public void depositsHomeListsThePastDepositsWithDateAmountAndOutcome() {
		openDeposits();

		assertTrue(host.texts().contains("May 16, 2025"));
		assertTrue(host.texts().contains("$40.00"));
		assertTrue(host.texts().contains("May 2, 2025"));
		assertTrue(host.texts().contains("$980.00"));
		assertEquals(FAILED_COLOUR, outcomeColour("$40.00"));
		assertEquals(SUCCEEDED_COLOUR, outcomeColour("$125.50"));
	}

	/** The colour of the outcome icon on the history row of this amount. */
	private int outcomeColour(String amount) {
		TextView payee = ((View) host.find(amount).getParent()).findViewById(RdaResourceIds.RdaViewIds.payee);
		return ((GradientDrawable) payee.getCompoundDrawables()[2]).getColor().getDefaultColor();
	}

	@Test
	public void newDepositCapturesBothFacesAndIsRecordedWithTheConfirmation() {
		DepositReviewFragmentActivity review = openDeposits();
		DepositCheckFragmentActivity deposit = newDeposit(review);

		fill(deposit, "2500");
		assertNotNull(((ImageView) deposit.findViewById(RdaResourceIds.RdaViewIds.check_front_thumbnail)).getDrawable());
		assertNotNull(((ImageView) deposit.findViewById(RdaResourceIds.RdaViewIds.check_back_thumbnail)).getDrawable());
		host.click("Deposit");
		host.waitUntil("the confirmation", () -> host.find("Deposit Submitted") != null);

		assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("RDA-")));
		assertTrue(host.texts().contains("Everyday Checking (0001)"));
		assertTrue(host.texts().contains("$25.00"));
		host.click("Done");
		assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
	}
}
