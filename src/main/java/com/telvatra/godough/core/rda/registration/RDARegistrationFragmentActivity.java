/*
 * Hosts the enrolment fragments in one container and carries the user's details between them. On
 * first creation the REDIRECT_TO extra picks the first fragment. Later swaps happen only through
 * the two listener callbacks. termsAccepted picks one of two server tasks depending on whether
 * details were entered. Both tasks end in finishRegistration or in the shared Callback error path,
 * and both paths close the loading dialog. The details survive recreation through the saved
 * instance state.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.DepositReviewFragmentActivity;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * Enrolment in remote deposit, where the server redirects a user who is not enrolled:
 * REDIRECT_TO 2 asks for the user's details, then the terms; REDIRECT_TO 1 only for the terms.
 * Accepting them registers the user (or records the acceptance), and the deposits open.
 */
public class RDARegistrationFragmentActivity extends AbstractActivity implements
		RDARegistrationConfirmInformationFragment.UserInformationListener, RDATermsAndConditionsFragment.TermsListener {

	/**
	 * The terms fragment starts its loader under this id in the activity's loader manager.
	 */
	public static final int RDA_T_C_LOADER = 10;
	public static final int USER_INFORMATION_LOADER = 11;
	/**
	 * A missing extra counts as REDIRECT_TERMS. Any value other than REDIRECT_REGISTRATION also
	 * opens only the terms; for example, 3 leads to the terms fragment.
	 */
	public static final String REDIRECT_TO = "REDIRECT_TO";
	public static final String EXTRA_IS_TANDC_COLLECT = "EXTRA_IS_TANDC_COLLECT";
	public static final int REDIRECT_TERMS = 1;
	public static final int REDIRECT_REGISTRATION = 2;
	private static final String REGISTRATION_DATA = "REGISTRATION_DATA";

	/**
	 * Stays null until the details fragment reports. Whether it is null decides which task runs
	 * once the terms are accepted.
	 */
	private RDAUserRegistrationData registrationData;

	@Override
	protected Fragment getTargetFragment() {
		// Whichever fragment is currently in the container, details or terms.
		return getSupportFragmentManager().findFragmentById(RdaViewIds.layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(RdaLayoutIds.rda_registration_activity);
		setTitle(GoDoughApp.getUserSettings().getSettings().getProfile().getTitle());
		// On recreation the fragment manager restores the fragment on screen. Only the details are
		// read back, because adding a fragment again would put a second one in the container.
		if (savedInstanceState != null) {
			registrationData = (RDAUserRegistrationData) savedInstanceState.getSerializable(REGISTRATION_DATA);
		} else {
			boolean register = getIntent().getIntExtra(REDIRECT_TO, REDIRECT_TERMS) == REDIRECT_REGISTRATION;
			getSupportFragmentManager().beginTransaction()
					.add(RdaViewIds.layout, register ? new RDARegistrationConfirmInformationFragment() : new RDATermsAndConditionsFragment())
					.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(REGISTRATION_DATA, registrationData);
	}

	@Override
	public void userInformationEntered(RDAUserRegistrationData registrationData) {
		this.registrationData = registrationData;
		// Uses replace, not add, so the details form is removed and only the terms remain.
		getSupportFragmentManager().beginTransaction()
				.replace(RdaViewIds.layout, new RDATermsAndConditionsFragment(), RDATermsAndConditionsFragment.TAG)
				.commit();
	}

	@Override
	public void termsAccepted() {
		// Dismissed either in finishRegistration or in Callback.onError, whichever the task
		// reaches.
		showLoadingDialog(getString(RdaStringIds.dg_processing));
		if (registrationData != null) {
			new RDAUserRegistrationTask(registrationData, new Callback<RDAUserRegistrationResponse>() {
				@Override
				public void onResult(RDAUserRegistrationResponse response) {
					finishRegistration(response.isSuccess(), response.getMessage());
				}
			}).execute();
		} else {
			new RDARegistrationTermsTask(new Callback<RDARegistrationTermsResponse>() {
				@Override
				public void onResult(RDARegistrationTermsResponse response) {
					finishRegistration(response.isSuccess(), response.getMessage());
				}
			}, true).execute();
		}
	}

	/**
	 * On success the status is checked afresh as the deposits open; else the server's message
	 * shows and the user stays.
	 */
	private void finishRegistration(boolean success, String message) {
		dismissLoadingDialog();
		if (success) {
			// The cached status is cleared before the deposits screen starts, so it does not rely
			// on the pre-enrolment value.
			GoDoughApp.getUserSettings().setRdaVerificationStatus(null);
			startActivity(new Intent(this, DepositReviewFragmentActivity.class));
			// Closing this screen means back from the deposits screen does not return to
			// enrolment.
			finish();
		} else {
			showDialog(getString(RdaStringIds.dg_error_title), message);
		}
	}

	/**
	 * Error and progress handling shared by both tasks. Each use supplies only onResult.
	 */
	private abstract class Callback<T> implements TaskCallback<T> {
		@Override
		public boolean onError(GoDoughException exception) {
			dismissLoadingDialog();
			showDialog(getString(RdaStringIds.dg_error_title), exception.getMessage());
			return true;
		}

		@Override
		public void onProgress(Integer value) {
		}
	}
}
