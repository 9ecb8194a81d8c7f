/*
 * Shows the full deposit terms and conditions in a web view. onCreateView renders terms already
 * held or starts the same loader id and loader class that the deposit information screen uses. The
 * loader callback stores the text and calls initUI, which hands it to the web view as-is, with no
 * wrapper page and no check for empty text.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDATermsAndConditionsLoader;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.exception.GoDoughException;

public class RDATermsAndConditionsDisplayFragment extends GoDoughFragment {

    private GoDoughWebView terms;
    /**
     * Null until the loader delivers; a non-null value lets onCreateView render without loading
     * again.
     */
    private String termsAndConditions;


    /**
     * Loads the text directly as a text/html UTF-8 page with null base and history URLs; the paths
     * shown call it only after the field has been set.
     */
    public void initUI() {
        terms.loadDataWithBaseURL(null, termsAndConditions,
                "text/html", "UTF-8", null);
        terms.invalidate();

    }

    /**
     * Shows the loading dialog, which the callback dismisses on success or error; the loader is
     * started only while no terms are held.
     */
    protected void loadData() {
        showLoadingDialog();
        // The retry action posts a fresh load onto the main thread
        DisplayTermsCallback rdaCallback =
                new DisplayTermsCallback(RDATermsAndConditionsDisplayFragment.this,
                        new AbstractActivity.RetryAction() {
                            @Override
                            public void run() {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Destroying the loader first forces initLoader to create
                                        // a new loader and fetch again, rather than reuse the one
                                        // with the same id.
                                        getActivity().getSupportLoaderManager().destroyLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER);
                                        loadData();
                                    }
                                });
                            }
                        });
        if (termsAndConditions == null) {
            getActivity().getSupportLoaderManager()
                    .initLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER, null,
                            rdaCallback);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(RdaResourceIds.RdaLayoutIds.rda_terms_and_conditions_display_fragment, container, false);
        terms = (GoDoughWebView) view.findViewById(RdaResourceIds.RdaViewIds.rdaterms);

        // Both settings off keeps the page at the web view's width instead of a zoomed-out wide
        // layout.
        terms.getSettings().setLoadWithOverviewMode(false);
        terms.getSettings().setUseWideViewPort(false);
        if (termsAndConditions == null) {
            loadData();
        } else {
            initUI();
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Connects the terms loader to this fragment; both outcomes dismiss the loading dialog.
     */
    private class DisplayTermsCallback extends GoDoughLoaderCallback {
        public DisplayTermsCallback(Fragment fragment, AbstractActivity.RetryAction loadAction) {
            super(fragment, loadAction);
        }

        public void onTermsLoaded(Loader<RDATermsAndConditions> loader, RDATermsAndConditions terms) {
            RDATermsAndConditionsDisplayFragment.this.dismissLoadingDialog();
            // Stored before initUI, which reads the field.
            termsAndConditions = terms.getRdaTermsAndConditions();
            RDATermsAndConditionsDisplayFragment.this.initUI();
        }


        @Override
        public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle arg1) {
            // Uses the application context, which outlives the fragment's activity.
            return new RDATermsAndConditionsLoader(GoDoughApp.getAppContext(), false);
        }


        @Override
        public void onLoadComplete(Loader loader, Object data) {
            onTermsLoaded(loader, (RDATermsAndConditions) data);
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException exception) {
            // The error is handled first, then the dialog is dismissed through onLoadErrorHandled.
            handleGeneralError(exception);
            onLoadErrorHandled(loader, exception);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
            RDATermsAndConditionsDisplayFragment.this.dismissLoadingDialog();
        }
    }

}
