/*
 * Hosts the transfer form fragment and hands the base activity's hooks to it: MFA broadcast
 * replies, the retry action and resetting all go to the fragment, and two of its missing-data
 * markers get their own dialogs. onCreate finds the fragment and stores it before any of these
 * hooks can use it, since each one dereferences that field.
 */
package com.telvatra.godough.core.transfers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.model.GoDoughAccount;

/**
 * Hosts the transfer form. An account passed as EXTRA_ACCOUNT is preselected as the
 * from-account; the MFA service's reply for a transfer goes to the form.
 */
public class TransfersFragmentActivity extends GoDoughTransactionActivity {

	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	private TransfersFragment transfersFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which builds the toolbar: opened for an account, the screen
		// leads back to it.
		if (getIntent().getSerializableExtra(EXTRA_ACCOUNT) != null) {
			setShowArrowOnToolbar(true);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfers_activity);
		setTitle(GoDoughApp.getUserSettings().getFeatures().getTransfers().getTitle());
		getSupportActionBar().setHomeButtonEnabled(true);
		transfersFragment = (TransfersFragment) getSupportFragmentManager().findFragmentById(R.id.transfers_fragment);
		setTransactionFragment(transfersFragment);
		// Only on a fresh start, so a recreated screen does not put back the from-account it was
		// first opened with over what the user has since chosen.
		if (savedInstanceState == null) {
			transfersFragment.setFromAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
		}
		// Listens only for the MFA check action, and its replies arrive in
		// processReceiverResponse.
		setupReceiver(new String[] { TransfersFragment.ACTION_CHECK_MFA }, null);
	}

	@Override
	protected Fragment getTargetFragment() {
		return transfersFragment;
	}

	@Override
	public void processReceiverResponse(Intent intent) {
		transfersFragment.processMFAResponse(intent);
	}

	@Override
	public AbstractActivity.RetryAction getRunnable() {
		return transfersFragment.getRunnable();
	}

	@Override
	public void resetFields() {
		transfersFragment.transferAnother();
	}

	@Override
	public void onNoData(Object missing) {
		// The two fragment markers each get their own message, and any other missing data falls
		// back to the base handling.
		if (TransfersFragment.ACCOUNT_NO_FROM_DATA.equals(missing)) {
			showDialog(getString(R.string.dg_error_title), getString(R.string.transfers_no_from_accounts));
		} else if (TransfersFragment.ACCOUNT_NO_TO_DATA.equals(missing)) {
			showDialog(getString(R.string.dg_error_title), getString(R.string.transfers_no_to_accounts));
		} else {
			super.onNoData(missing);
		}
	}
}
