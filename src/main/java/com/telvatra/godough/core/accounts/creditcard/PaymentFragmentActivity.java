/*
 * Hosts PaymentFragment and gives it activity-level behaviour: a warning before leaving with a
 * chosen source account, dialogs for missing account lists, and finish or reset actions for the
 * confirmation screen. The fragment comes from the layout and is registered as the transaction
 * fragment.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.DialogButtonListener;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to submit a new payment to a credit card.
 *
 */
public class PaymentFragmentActivity extends GoDoughTransactionActivity {

	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	private PaymentFragment paymentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The toolbar arrow flag is set before super.onCreate runs, and only when a card account
		// was passed in the intent.
		if (getIntent().getSerializableExtra(EXTRA_ACCOUNT) != null) {
			setShowArrowOnToolbar(true);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_payment_activity);
		setTitle(getString(R.string.accounts_pay_credit_card));
		getSupportActionBar().setHomeButtonEnabled(true);
		this.paymentFragment = ((PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.credit_card_payment_fragment));
		setTransactionFragment(this.paymentFragment);
	}

	@Override
	protected Fragment getTargetFragment() {
		return this.paymentFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is intercepted only when no confirmation screen is showing and a source account is
		// chosen; otherwise normal back handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !isConfirmationShowing() && ((PaymentFragment) getTargetFragment()).formHasData()) {
			showBackButtonWarningDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Called by the fragment with one of its ACCOUNT_NO_* keys and shows the matching error. Any
	 * other value is ignored.
	 */
	public void onNoData(Object data) {
		if (data.equals(PaymentFragment.ACCOUNT_NO_FROM_DATA)) {
			showDialog(
					getString(R.string.dg_error_title),
					getString(R.string.accounts_credit_payment_from_acc));
			return;
		}

		if (data.equals(PaymentFragment.ACCOUNT_NO_TO_DATA)) {
			showDialog(getString(R.string.dg_error_title),
					getString(R.string.accounts_credit_payment_to_acc));
			return;
		}
	}

	@Override
	public void actionButtonClickHandler() {
		this.finish();
	}

	@Override
	public void resetFields() {
		this.paymentFragment.payAnother();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is intercepted only when the toolbar shows the back arrow and the form has data, so
		// it behaves the same as the back key.
		if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home && ((PaymentFragment) getTargetFragment()).formHasData()) {
			showBackButtonWarningDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks whether to abandon the payment. Only the positive "yes, cancel" button finishes the
	 * activity; the negative button leaves the form as it is.
	 */
	public void showBackButtonWarningDialog() {

		List<DialogButton> buttons = new ArrayList<DialogButton>();

		// add cancel button
		buttons.add(new DialogButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.accounts_payment_button_yes_cancel)));

		// add "no" button
		buttons.add(new DialogButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.accounts_payment_button_no)));

		MessageDialog ds = new MessageDialog(
				getString(R.string.accounts_payment_cancel_title),
				getString(R.string.accounts_payment_cancel_message), buttons);

		// action listener for all buttons
		ds.setButtonListener(new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(DialogButton button) {
				if (button.getWhich() == AlertDialog.BUTTON_POSITIVE)
					finish();
			}
		});

		showDialog(ds);
	}
}
