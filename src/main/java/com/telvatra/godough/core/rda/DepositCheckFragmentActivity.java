/*
 * Hosts the check deposit form fragment and answers its navigation requests. On first creation it
 * builds the fragment, gives it the account from the intent, and adds it under a tag. On
 * recreation it finds the restored fragment by that tag and reuses it. The base class reaches the
 * fragment through getTargetFragment and setTransactionFragment and calls back into it through
 * runOnSuccess and resetFields. The front and back previews open in a plain dialog, and FINISH
 * closes the screen.
 */
package com.telvatra.godough.core.rda;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.registration.AbstractRDAVerificationActivity;

/**
 * Hosts the check deposit form. Opened with an account (EXTRA_ACCOUNT), it preselects the
 * deposit account of that name. It returns RESULT_OK once a deposit went through, so the history
 * reloads.
 */
public class DepositCheckFragmentActivity extends AbstractRDAVerificationActivity implements DepositCheckFragment.FragmentNavigationListener {

	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	/**
	 * Tag under which the fragment is added. The lookup in onCreate depends on it to find a
	 * fragment the system restored.
	 */
	private static final String TAG = "DepositCheckFragment";

	/**
	 * Assigned in onCreate, which every override below depends on. Each of them dereferences it
	 * without a check.
	 */
	private DepositCheckFragment fragment;

	@Override
	protected Fragment getTargetFragment() {
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, the same order the other activities here keep.
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(RdaLayoutIds.rda_registration_activity);
		setTitle(GoDoughApp.getUserSettings().getSettings().getProfile().getTitle());
		// After a rotation the fragment manager has already put the old fragment back. Adding a
		// new one without this lookup would stack two forms in the container.
		fragment = (DepositCheckFragment) getSupportFragmentManager().findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new DepositCheckFragment();
			// Only a new fragment gets the account. A restored one keeps the state it had. If the
			// intent has no such extra, getSerializableExtra yields null and that null is what
			// gets passed.
			fragment.setFromAccount((GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT));
			getSupportFragmentManager().beginTransaction().add(RdaViewIds.layout, fragment, TAG).commit();
		}
		// Runs for both a new and a restored fragment, so the base class always points at the one
		// on screen.
		setTransactionFragment(fragment);
	}

	@Override
	public boolean runOnSuccess() {
		fragment.runOnSuccess();
		return false;
	}

	@Override
	public void resetFields() {
		// The base class's reset asks the form to start over for another deposit.
		fragment.depositAnother();
	}

	@Override
	public void showConfirmationScreen(int layoutId, DialogBuilder.MessageDialog dialog, String actionText, String doneText) {
		// Set before delegating and never cleared. Leaving by back after the confirmation still
		// reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.showConfirmationScreen(layoutId, dialog, actionText, doneText);
	}

	@Override
	public void onFragmentNavigate(DepositCheckFragment.DepositCheckDestination destination) {
		// Each face maps to its GoDoughCheck image constant. Any destination not listed here is
		// ignored by the default branch.
		switch (destination) {
			case VIEW_FRONT:
				showCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT);
				break;
			case VIEW_BACK:
				showCheckImage(GoDoughCheck.CHECK_IMAGE_REAR);
				break;
			case FINISH:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The stored image of one face, at the screen's width, over this screen.
	 */
	private void showCheckImage(int face) {
		ImageView image = new ImageView(this);
		// Lets the view resize to the bitmap's proportions when it scales to fit, instead of
		// leaving blank bands.
		image.setAdjustViewBounds(true);
		image.setImageBitmap(GoDoughCheck.decodeCheckImage(this, false, face));
		Dialog viewer = new Dialog(this);
		viewer.setContentView(image);
		// A tap outside the image closes the viewer. No button is added for that.
		viewer.setCanceledOnTouchOutside(true);
		viewer.show();
	}
}
