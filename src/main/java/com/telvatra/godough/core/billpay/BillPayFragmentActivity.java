/*
 * Sets up the bill pay screen around its one BillPayFragment and routes the base transaction
 * activity's hooks to it: retry, receiver responses from the MFA check, resetting for another
 * payment, and missing-data errors. onCreate must store the fragment first, because every other
 * method uses that field.
 */
package com.telvatra.godough.core.billpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.billpay.R.Ids;
import com.telvatra.godough.core.billpay.R.Layouts;
import com.telvatra.godough.core.billpay.R.Strings;
import com.telvatra.godough.core.model.GoDoughAccount;

/**
 * Hosts the bill pay form (BillPayFragment) and, once a payment is made, its confirmation in the
 * form's place. Opened with "EXTRA_ACCOUNT", the form starts with that pay-from account.
 */
public class BillPayFragmentActivity extends GoDoughTransactionActivity {

	/**
	 * Key of a serialized GoDoughAccount extra. When the extra is absent, setFromAccount receives
	 * null.
	 */
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	private static final long serialVersionUID = 1L;
	private BillPayFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.bill_pay_activity);
		setTitle(GoDoughApp.getUserSettings().getNavigationSettings().getBillPay().getDisplayName());
		getSupportActionBar().setHomeButtonEnabled(true);
		// The fragment is found in the layout inflated just above, so setContentView must run
		// before this lookup.
		fragment = (BillPayFragment) getSupportFragmentManager().findFragmentById(Ids.bill_pay_fragment);
		setTransactionFragment(fragment);
		fragment.setFromAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
		// The MFA service answers the step-up check with this action.
		setupReceiver(new String[]{BillPayFragment.ACTION_CHECK_MFA}, null);
	}

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}

	@Override
	public AbstractActivity.RetryAction getRunnable() {
		return fragment.getRunnable();
	}

	@Override
	public void processReceiverResponse(Intent intent) {
		fragment.processMFAResponse(intent);
	}

	@Override
	public void resetFields() {
		fragment.payAnother();
	}

	@Override
	public void onNoData(Object missing) {
		// Picks the error text by which item is missing: payees, then pay-from accounts. Any other
		// value falls back to the no-dates message.
		int message;
		if (missing == BillPayFragment.MissingItem.PAYEE) {
			message = Strings.billpay_lbl_no_payees;
		} else if (missing == BillPayFragment.MissingItem.PAY_FROM) {
			message = Strings.billpay_lbl_no_accounts;
		} else {
			message = Strings.billpay_lbl_no_dates;
		}
		showDialog(getString(Strings.dg_error_title), getString(message));
	}
}
