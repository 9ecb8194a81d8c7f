package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * The terms and conditions a user must accept at sign-in: accepted, sign-in goes on; turned
 * down, the user is signed out.
 */
public class TermsAndConditionsFragmentActivity extends AbstractNoUserMenuActivity implements TermsHost, TermsFragment.TermsAcceptedListener {

	private static final long serialVersionUID = 1L;

	private String termsAndConditions;

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(TermsFragment.TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_activity);
		setTitle(R.string.terms_title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout, new TermsFragment(), TermsFragment.TAG).commitNow();
		}
		getSupportLoaderManager().initLoader(0, null, new GoDoughLoaderCallback<String>(getTargetFragment(), new RetryAction() {
			@Override
			public void run() {
				recreate();
			}
		}) {
			@Override
			public Loader<String> onCreateLoader(int id, Bundle args) {
				return new TermsAndConditionsLoader(TermsAndConditionsFragmentActivity.this);
			}

			@Override
			public void onLoadComplete(Loader<String> loader, String result) {
				termsAndConditions = result;
				((TermsFragment) getTargetFragment()).setData(result);
			}

			@Override
			public void onLoadError(Loader<String> loader, GoDoughException error) {
				handleGeneralError(error);
			}

			@Override
			public void onLoadErrorHandled(Loader<String> loader, GoDoughException error) {
			}
		});
	}

	@Override
	public void termsAccepted() {
		showLoadingDialog(getString(R.string.dg_processing));
		new SignInStepTask(null, new ResponseCallback<String>(getTargetFragment(), new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				termsAccepted();
			}
		}) {
		}).execute();
	}

	@Override
	public void cancelTerms(boolean cancelled) {
		processLogout();
	}
}
