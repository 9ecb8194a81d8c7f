/*
 * Hosts DepositReviewFragment and a floating button that starts DepositCheckFragmentActivity for a
 * new deposit. When that activity returns RESULT_OK, the fragment's list is reloaded. The fragment
 * is looked up from the inflated layout in onCreate, so onActivityResult and runOnSuccess both
 * rely on onCreate having run. runOnSuccess overrides a base-class hook and forwards to the
 * fragment so it builds its adapter.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.registration.AbstractRDAVerificationActivity;

public class DepositReviewFragmentActivity extends AbstractRDAVerificationActivity {

	/**
	 * Request code checked in onActivityResult. Results for any other code leave the list alone.
	 */
	private static final int DEPOSIT_REQUEST = 1;
	private static final long serialVersionUID = 1L;
	DepositReviewFragment fragment;

	@Override
	protected Fragment getTargetFragment() {
		return (getSupportFragmentManager().findFragmentById(RdaViewIds.deposit_review));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == DEPOSIT_REQUEST) {
			fragment.reloadDeposits();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(false);
		super.onCreate(savedInstanceState);
		setContentView(RdaLayoutIds.deposit_review_activity);
		setTitle(GoDoughApp.getUserSettings().getSettings().getProfile().getTitle());
		// Uses the same id as getTargetFragment, and works only after setContentView has inflated
		// the layout that declares the fragment.
		fragment = (DepositReviewFragment) getSupportFragmentManager().findFragmentById(RdaViewIds.deposit_review);
		View fab = findViewById(RdaViewIds.deposit_fab);
		// On devices without a camera the button is hidden, so a new deposit can be started from
		// here only when a camera is present.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(GoDoughApp.getAppContext(), DepositCheckFragmentActivity.class),
							DEPOSIT_REQUEST);
				}
			});
		}else{
			fab.setVisibility(View.GONE);
		}
	}

	@Override
	public void resetFields() {
	}

	@Override
	public boolean runOnSuccess() {
		// Lets the fragment create its adapter now that verification has succeeded, or refresh its
		// empty view if the adapter already exists.
		fragment.runOnSuccess();
		return false;
	}

}
