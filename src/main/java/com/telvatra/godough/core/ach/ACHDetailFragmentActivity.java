package com.telvatra.godough.core.ach;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.GoDoughTransactionActivity;

/**
 * Hosts the detail of one ACH batch (EXTRA_ACH), where it is initiated; the confirmation's OK
 * goes back to the list.
 */
public class ACHDetailFragmentActivity extends GoDoughTransactionActivity {

	private ACHDetailFragment detailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ach_detail_activity);
		setTitle(getString(R.string.ach_title_detail));
		detailFragment = (ACHDetailFragment) getSupportFragmentManager().findFragmentById(R.id.ach_detail_fragment);
		setTransactionFragment(detailFragment);
	}

	@Override
	protected Fragment getTargetFragment() {
		return detailFragment;
	}

	@Override
	public void actionButtonClickHandler() {
		finish();
	}

	/**
	 * The form is the batch's; there is nothing to clear.
	 */
	@Override
	public void resetFields() {
	}
}
