/*
 * Tests the remote deposit screens under Robolectric with native graphics, so check images decode
 * and rotate with real pixel sizes. Each test boots the Host and declares a camera; helpers sign
 * in, open the deposit history, and start a new deposit through start-for-result. Robolectric does
 * not launch started activities itself, so the helpers take the recorded intent, build the target
 * activity by hand and feed its result back. Stored check images are read back from GoDoughCheck
 * to check rotation and what survives a refusal or sign-in.
 */
package com.telvatra.godough.core.rda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlazo.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.start.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Remote deposit of checks, from the flyout menu, against the API server stand-in: jsmith is
 * enrolled (limits $2,500.00 and 3 deposits a day), kwong is eligible but not registered, tvance
 * is not eligible.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepositsTest {

	/**
	 * Compared as whole ARGB ints against the outcome icon's fill colour, so alpha must match as
	 * well as the colour.
	 */
	private static final int FAILED_COLOUR = 0xFFC62828;
	private static final int SUCCEEDED_COLOUR = 0xFF1B5E20;

	private final Host host = new Host();

	@Before
	public void boot() {
		Host.boot();
		// The device has a camera.
		shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/**
	 * Sign-in for these users lands on the accounts screen, which followTo waits for.
	 */
	private void signIn(String userId, String password) {
		host.startApp();
		host.signIn(userId, password);
		host.followTo(AccountsFragmentActivity.class);
	}

	private DepositReviewFragmentActivity openDeposits() {
		// Always the enrolled user, since only that user reaches the history.
		signIn("jsmith", "Harbor#2024");
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.RDA);
		DepositReviewFragmentActivity review = host.followTo(DepositReviewFragmentActivity.class);
		// The history loads asynchronously; the $125.50 row marks it as ready.
		host.waitUntil("the deposit history", () -> host.texts().contains("$125.50"));
		return review;
	}

	/** The new-deposit button, up to the account list loaded from the server. */
	private DepositCheckFragmentActivity newDeposit(DepositReviewFragmentActivity review) {
		// New Deposit starts the check screen for a result; the recorded intent is launched by
		// hand so its extras reach the new activity.
		host.click("New Deposit");
		ShadowActivity.IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
		DepositCheckFragmentActivity deposit = host.launch(DepositCheckFragmentActivity.class, started.intent);
		Spinner accounts = deposit.findViewById(RdaResourceIds.RdaViewIds.accountSpinner);
		// Position 0 is the "Select an account" prompt, so more than one item means the server's
		// accounts have arrived.
		host.waitUntil("the deposit accounts", () -> accounts.getCount() > 1);
		return deposit;
	}

	/** Taps a face's prompt or thumbnail and runs the capture workflow it opens. */
	private void capture(DepositCheckFragmentActivity deposit, int viewId) {
		Host.tap(deposit.findViewById(viewId));
		ShadowActivity.IntentForResult started = shadowOf(deposit).getNextStartedActivityForResult();
		// setup runs the workflow through create, start and resume; it then finishes itself once
		// the capture is done.
		MiSnapWorkflowActivity_UX2 workflow = Robolectric.buildActivity(MiSnapWorkflowActivity_UX2.class, started.intent).setup().get();
		host.waitUntil("the capture", workflow::isFinishing);
		// Hands the workflow's result code and intent back to the deposit screen as its activity
		// result; settle lets the thumbnail update.
		shadowOf(deposit).receiveResult(started.intent, shadowOf(workflow).getResultCode(), shadowOf(workflow).getResultIntent());
		host.settle();
	}

	private void fill(DepositCheckFragmentActivity deposit, String amountDigits) {
		capture(deposit, RdaResourceIds.RdaViewIds.check_front);
		capture(deposit, RdaResourceIds.RdaViewIds.check_back);
		((Spinner) deposit.findViewById(RdaResourceIds.RdaViewIds.accountSpinner)).setSelection(1);
		// Position 1 is the first real account after the prompt row; settling after each change
		// lets its listeners run before the next step.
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
		// One failed and one succeeded deposit from the history, checked by icon colour.
		assertEquals(FAILED_COLOUR, outcomeColour("$40.00"));
		assertEquals(SUCCEEDED_COLOUR, outcomeColour("$125.50"));
	}

	/** The colour of the outcome icon on the history row of this amount. */
	private int outcomeColour(String amount) {
		// The payee text sits in the same parent as the amount; the outcome icon is its right
		// compound drawable, index 2 of left, top, right, bottom.
		TextView payee = ((View) host.find(amount).getParent()).findViewById(RdaResourceIds.RdaViewIds.payee);
		return ((GradientDrawable) payee.getCompoundDrawables()[2]).getColor().getDefaultColor();
	}

	@Test
	public void newDepositCapturesBothFacesAndIsRecordedWithTheConfirmation() {
		DepositReviewFragmentActivity review = openDeposits();
		DepositCheckFragmentActivity deposit = newDeposit(review);

		// 2500 typed digits are $25.00, the amount the confirmation shows.
		fill(deposit, "2500");
		assertNotNull(((ImageView) deposit.findViewById(RdaResourceIds.RdaViewIds.check_front_thumbnail)).getDrawable());
		assertNotNull(((ImageView) deposit.findViewById(RdaResourceIds.RdaViewIds.check_back_thumbnail)).getDrawable());
		host.click("Deposit");
		host.waitUntil("the confirmation", () -> host.find("Deposit Submitted") != null);

		// The deposit reference starts with "RDA-"; the full text list is the failure message.
		assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("RDA-")));
		assertTrue(host.texts().contains("Everyday Checking (0001)"));
		assertTrue(host.texts().contains("$25.00"));
		host.click("Done");
		assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
		// The test hands the RESULT_OK to the history itself, since Robolectric does not route it.
		shadowOf(review).receiveResult(deposit.getIntent(), Activity.RESULT_OK, null);
		ListView history = review.findViewById(RdaResourceIds.RdaViewIds.list);
		// More than three rows with 2500 first means the new deposit is at the top and its amount
		// is kept in cents, 2500 for $25.00.
		host.waitUntil("the new deposit in the history", () -> history.getCount() > 3
				&& ((DepositTransaction) history.getItemAtPosition(0)).getAmount() == 2500);
	}

	@Test
	public void accountsDepositActionOpensTheDepositWithThatAccountChosen() {
		signIn("jsmith", "Harbor#2024");
		AccountsFragmentActivity accounts = (AccountsFragmentActivity) host.current();
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
		// Only the name is set, so the deposit screen's preselection has to follow the account
		// name.
		GoDoughAccount checking = new GoDoughAccount();
		checking.setName("Everyday Checking");
		// Calls the accounts screen's action handler directly with the deposit menu id, as its
		// menu would.
		accounts.onClickedAccountAction(com.telvatra.godough.core.accounts.R.id.deposit_menu, checking);
		DepositCheckFragmentActivity deposit = host.followTo(DepositCheckFragmentActivity.class);
		Spinner spinner = deposit.findViewById(RdaResourceIds.RdaViewIds.accountSpinner);
		host.waitUntil("the deposit accounts", () -> spinner.getCount() > 1);

		assertEquals("Everyday Checking", ((DepositAccount) spinner.getSelectedItem()).getName());
	}

	@Test
	public void theAccountChoiceAsksToSelectAnAccount() {
		newDeposit(openDeposits());

		assertNotNull(host.find("Select an account"));
	}

	@Test
	public void imageMenuViewsAndRotatesTheImageThatIsDeposited() {
		DepositCheckFragmentActivity deposit = newDeposit(openDeposits());
		capture(deposit, RdaResourceIds.RdaViewIds.check_front);
		// The stored front image is decoded before the rotation so its size can be compared.
		Bitmap before = decode(GoDoughCheck.findCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT));

		// With an image captured, tapping the thumbnail offers image actions instead of a new
		// capture.
		Host.tap(deposit.findViewById(RdaResourceIds.RdaViewIds.check_front_thumbnail));
		host.click("Rotate Right");
		Bitmap after = decode(GoDoughCheck.findCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT));
		// A quarter turn swaps the sides, so a 1600 by 700 image becomes 700 by 1600.
		assertEquals(before.getWidth(), after.getHeight());
		assertEquals(before.getHeight(), after.getWidth());

		Host.tap(deposit.findViewById(RdaResourceIds.RdaViewIds.check_front_thumbnail));
		host.click("View");
		// The View dialog's content frame holds the image view as its first child.
		ImageView shown = (ImageView) ((ViewGroup) host.dialog().findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	private static Bitmap decode(byte[] jpeg) {
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void depositOverTheDailyLimitIsRefusedWithTheServersMessage() {
		DepositCheckFragmentActivity deposit = newDeposit(openDeposits());
		// 300000 typed digits are $3,000.00, over the $2,500.00 daily limit.
		fill(deposit, "300000");
		host.click("Deposit");

		host.waitUntil("the refusal", () -> host.find("This deposit is over your daily limit of $2,500.00.") != null);
		// The rear image is still stored after the refusal.
		assertNotNull(GoDoughCheck.findCheckImage(GoDoughCheck.CHECK_IMAGE_REAR));
	}

	@Test
	public void missingBackImageKeepsDepositOffAndResetClearsTheForm() {
		DepositCheckFragmentActivity deposit = newDeposit(openDeposits());
		capture(deposit, RdaResourceIds.RdaViewIds.check_front);

		// With only the front captured, Deposit stays disabled.
		assertFalse(deposit.findViewById(RdaResourceIds.RdaViewIds.btn_deposit).isEnabled());

		host.click("Reset");
		// Reset puts the image status back to 0 and leaves the thumbnail a BitmapDrawable with no
		// bitmap.
		assertEquals(0, GoDoughCheck.getCheckImageStatus());
		assertNull(((BitmapDrawable) ((ImageView) deposit.findViewById(RdaResourceIds.RdaViewIds.check_front_thumbnail)).getDrawable()).getBitmap());
	}

	@Test
	public void depositInformationShowsTheLimitsUsedAndTheTerms() {
		DepositCheckFragmentActivity deposit = newDeposit(openDeposits());
		shadowOf(deposit).clickMenuItem(RdaResourceIds.RdaViewIds.menu_info);
		host.followTo(RDADepositInformationFragmentActivity.class);
		// Limits show as used of allowed; the dollar limit is the last to load, so the count pairs
		// are checked after it.
		host.waitUntil("the limits", () -> host.texts().contains("$0.00 of $2,500.00"));

		assertTrue(host.texts().contains("0 of 3"));
		assertTrue(host.texts().contains("0 of 20"));
		assertTrue(host.texts().contains("$0.00 of $10,000.00"));
		host.waitUntil("the terms", () -> host.find("Terms and Conditions") != null);

		// The terms title opens the terms on their own screen.
		host.click("Terms and Conditions");
		RDATermsAndConditionsDisplayFragmentActivity terms = host.followTo(RDATermsAndConditionsDisplayFragmentActivity.class);
		WebView page = terms.findViewById(RdaResourceIds.RdaViewIds.rda_terms);
		// The terms arrive through loadDataWithBaseURL, which the WebView shadow records as its
		// last call.
		host.waitUntil("the terms' page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("Deposit Terms", terms.getSupportActionBar().getTitle());
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Remote Deposit Terms"));
	}

	@Test
	public void pastDepositOpensWithItsImages() {
		DepositReviewFragmentActivity review = openDeposits();
		ListView history = review.findViewById(RdaResourceIds.RdaViewIds.list);
		// Clicking the first history row opens that deposit's status screen.
		history.performItemClick(history.getChildAt(0), 0, 0);
		host.followTo(DepositStatusFragmentActivity.class);

		assertTrue(host.texts().contains("$125.50"));
		assertTrue(host.texts().contains("Everyday Checking"));
		View details = (View) host.find("$125.50").getParent();
		// Both images load after the screen opens, so the count is polled on the parent holding
		// the amount.
		host.waitUntil("both images", () -> images(details) == 2);
	}

	/** The check images shown on this screen. */
	private static int images(View view) {
		// Counts an image view only if it holds a decoded bitmap; groups sum their children, other
		// views count 0, so two loaded images give 2.
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null ? 1 : 0;
		}
		int images = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				images += images(((ViewGroup) view).getChildAt(i));
			}
		}
		return images;
	}

	@Test
	public void signInRemovesDepositImageFilesAndKeepsTheRememberedUserId() throws Exception {
		// The image file exists before the app starts, so only sign-in can remove it.
		File image = new File(host.app().getFilesDir(), "JHA-RDA-Image-front.jpg");
		assertTrue(image.createNewFile());
		LoginFragmentActivity login = host.startApp();
		// The notice is passed before the remember-me box is set on the login screen.
		host.passNotice();
		((CheckBox) login.findViewById(com.telvatra.godough.core.login.R.id.remember_me_checkbox)).setChecked(true);
		host.signIn("jsmith", "Harbor#2024");
		host.followTo(AccountsFragmentActivity.class);

		assertFalse(image.exists());
		// The remembered id is read back through EncryptedPrefs under DATA2 and decoded as UTF-8.
		assertEquals("jsmith", new String(new EncryptedPrefs().load("DATA2"), "UTF-8"));
	}

	@Test
	public void userWhoCannotDepositSeesTheServersMessage() {
		// An ineligible user gets the server's message text unchanged.
		signIn("tvance", "Harbor!Light8");
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.RDA);
		host.followTo(RDAMessageFragmentActivity.class);

		assertTrue(host.texts().toString(), host.texts().contains("Remote deposit opens to accounts held for 90 days. Yours will be ready on March 2."));
	}

	@Test
	public void eligibleUserRegistersAcceptsTheTermsAndThenSeesDeposits() {
		// An eligible but unregistered user is sent to registration instead of the history.
		signIn("kwong", "Willow#Creek3");
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.RDA);
		host.followTo(RDARegistrationFragmentActivity.class);
		// The registration form is filled from the server; the user's email marks it as loaded.
		host.waitUntil("the user's details", () -> host.texts().contains("kwong@example.com"));

		Activity registration = host.current();
		((EditText) registration.findViewById(RdaResourceIds.RdaViewIds.edtFirstName)).setText("Kim");
		((EditText) registration.findViewById(RdaResourceIds.RdaViewIds.edtLastName)).setText("Wong");
		((EditText) registration.findViewById(RdaResourceIds.RdaViewIds.edtConfirmEmail)).setText("kwong@example.com");
		// Continue leads to the terms; Accept may show before it is enabled, so the wait checks
		// both.
		host.click("Continue");
		host.waitUntil("the terms", () -> host.find("Accept") != null && host.find("Accept").isEnabled());
		// The device turns on the terms: the details entered are still the ones registered.
		host.rotate();
		// Rotation recreates the activity, so the wait repeats before Accept is clicked.
		host.waitUntil("the terms", () -> host.find("Accept") != null && host.find("Accept").isEnabled());
		host.click("Accept");

		host.followTo(DepositReviewFragmentActivity.class);
		// A newly registered user's history is empty and shows "No deposits yet".
		host.waitUntil("the empty history", () -> host.texts().contains("No deposits yet"));
	}
}
