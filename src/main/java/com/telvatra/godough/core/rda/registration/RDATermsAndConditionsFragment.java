/*
 * Loads the deposit terms into a web view and lets the user accept them only after they have
 * arrived. The accept button starts disabled, and the loader runs under the activity's loader
 * manager with the id the host activity defines. When loading succeeds, the callback puts the HTML
 * in the web view and enables the button. When it fails, the general error handling runs, the
 * loading dialog closes, and the button stays disabled. Acceptance goes to the host activity,
 * which must implement TermsListener.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.exception.GoDoughException;

/**
 * The terms for the user to accept; the host ({@link TermsListener}) is told of the acceptance.
 */
public class RDATermsAndConditionsFragment extends GoDoughFragment {

	/**
	 * The registration activity uses this tag when it replaces the details form with this
	 * fragment.
	 */
	public static final String TAG = RDATermsAndConditionsFragment.class.getSimpleName();

	public interface TermsListener {
		void termsAccepted();
	}

	private GoDoughWebView terms;
	private ActionButton accept;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RdaLayoutIds.rda_terms_and_conditions_fragment, container, false);
		terms = (GoDoughWebView) view.findViewById(RdaViewIds.rdaterms);
		accept = (ActionButton) view.findViewById(RdaViewIds.btn_continue);
		// Stays off until onLoadComplete, so nobody can accept terms they have not been shown.
		accept.setEnabled(false);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TermsListener) getActivity()).termsAccepted();
			}
		});
		showLoadingDialog();
		// restartLoader drops any earlier loader with the same id, so each new view fetches the
		// terms again instead of reusing an old result.
		getActivity().getSupportLoaderManager().restartLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER, null,
				new TermsCallback(this, null));
		return view;
	}

	private class TermsCallback extends GoDoughLoaderCallback {
		TermsCallback(Fragment fragment, AbstractActivity.RetryAction action) {
			super(fragment, action);
		}

		@Override
		public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle args) {
			return new RDATermsAndConditionsLoader(GoDoughApp.getAppContext(), true);
		}

		@Override
		public void onLoadComplete(Loader loader, Object data) {
			dismissLoadingDialog();
			// The loaded object is cast to RDATermsAndConditions, and its text is shown as UTF-8
			// HTML with no base URL.
			terms.loadDataWithBaseURL(null, ((RDATermsAndConditions) data).getRdaTermsAndConditions(), "text/html", "UTF-8", null);
			accept.setEnabled(true);
		}

		@Override
		public void onLoadError(Loader loader, GoDoughException exception) {
			// After the general handling, the dialog is closed through onLoadErrorHandled. The
			// accept button is left disabled.
			handleGeneralError(exception);
			onLoadErrorHandled(loader, exception);
		}

		@Override
		public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
			dismissLoadingDialog();
		}
	}
}
