/*
 * Hosts the terms screen. TermsFragment is added once, and a loader fetches either the plain terms
 * text or the self-enrollment data, whose text is pushed into the fragment. Acceptance either
 * swaps in TextSettingsFragment or goes straight to finishStep, which runs SignInStepTask under a
 * ResponseCallback. Turning the terms down signs the user out.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.login.model.SelfEnrollmentData;
import com.telvatra.godough.core.login.model.SelfEnrollmentRequest;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * The terms and conditions a user must accept at sign-in: accepted, sign-in goes on; turned
 * down, the user is signed out. Started with EXTRA_SELF_ENROLLMENT, it shows self enrollment's
 * terms and then asks whether the user wants text messages (TextSettingsFragment).
 */
public class TermsAndConditionsFragmentActivity extends AbstractNoUserMenuActivity implements TermsHost, TermsFragment.TermsAcceptedListener,
		TextSettingsFragment.TextSettingsListener {

	public static final String EXTRA_SELF_ENROLLMENT = "EXTRA_SELF_ENROLLMENT";

	private static final long serialVersionUID = 1L;

	private String termsAndConditions;

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	@Override
	protected Fragment getTargetFragment() {
		// Whichever fragment is in R.id.layout at the time: TermsFragment, or TextSettingsFragment
		// after acceptance. Callbacks built later get the current one.
		return getSupportFragmentManager().findFragmentById(R.id.layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_activity);
		setTitle(R.string.terms_title);
		// Only on a fresh start, because after a recreation the fragment manager restores
		// TermsFragment itself, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			// commitNow rather than commit, so that getTargetFragment, called a few lines below,
			// already finds the fragment.
			getSupportFragmentManager().beginTransaction().add(R.id.layout, new TermsFragment(), TermsFragment.TAG).commitNow();
		}
		final boolean selfEnrollment = getIntent().getBooleanExtra(EXTRA_SELF_ENROLLMENT, false);
		getSupportLoaderManager().initLoader(0, null, new GoDoughLoaderCallback<Object>(getTargetFragment(), new RetryAction() {
			@Override
			public void run() {
				// Drops the loader first so the recreated activity starts a fresh load instead of
				// getting the failed result again.
				getSupportLoaderManager().destroyLoader(0);
				recreate();
			}
		}) {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public Loader<Object> onCreateLoader(int id, Bundle args) {
				return selfEnrollment ? (Loader) new SelfEnrollmentDataLoader(TermsAndConditionsFragmentActivity.this)
						: (Loader) new TermsAndConditionsLoader(TermsAndConditionsFragmentActivity.this);
			}

			@Override
			public void onLoadComplete(Loader<Object> loader, Object result) {
				// A self-enrollment result is a SelfEnrollmentData that holds the terms; otherwise
				// the result is the terms string itself.
				termsAndConditions = selfEnrollment ? ((SelfEnrollmentData) result).getTermsAndConditions() : (String) result;
				Fragment target = getTargetFragment();
				// After acceptance the layout may hold TextSettingsFragment, which gets no text.
				if (target instanceof TermsFragment) {
					((TermsFragment) target).setData(termsAndConditions);
				}
			}

			@Override
			public void onLoadError(Loader<Object> loader, GoDoughException error) {
				handleGeneralError(error);
			}

			@Override
			public void onLoadErrorHandled(Loader<Object> loader, GoDoughException error) {
			}
		});
	}

	@Override
	public void termsAccepted() {
		// Reads the same extra as onCreate, so this branch matches the loader that ran.
		if (getIntent().getBooleanExtra(EXTRA_SELF_ENROLLMENT, false)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout, new TextSettingsFragment(), TextSettingsFragment.TAG).commitNow();
		} else {
			// A null step makes SignInStepTask accept the terms and conditions.
			finishStep(null);
		}
	}

	@Override
	public void acceptTextSettings(boolean value) {
		SelfEnrollmentRequest enrollment = new SelfEnrollmentRequest();
		enrollment.setReceivingTextMessages(value);
		finishStep(enrollment);
	}

	private void finishStep(final SelfEnrollmentRequest enrollment) {
		showLoadingDialog(getString(R.string.dg_processing));
		// The retry action calls finishStep again with the same enrollment, which shows the
		// loading dialog anew.
		new SignInStepTask(enrollment, new ResponseCallback<String>(getTargetFragment(), new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				finishStep(enrollment);
			}
		}) {
		}).execute();
	}

	@Override
	public void cancelTerms(boolean cancelled) {
		processLogout();
	}
}
