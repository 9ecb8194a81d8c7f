/*
 * Shows the user's remote-deposit limits and the deposit terms and conditions on one screen.
 * onCreateView inflates the layout, fills the limit rows from the stored verification status
 * through updateInformation, and then either renders terms it already holds or starts a loader.
 * The loader callback stores the terms text in a field and calls initUI, which wraps it in a
 * margin-free HTML page for the web view. The hosting activity calls updateInformation again when
 * a fresh status arrives, so the view field must be set before any such call. Tapping the terms
 * title opens the full terms on their own screen.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDATermsAndConditionsLoader;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.exception.GoDoughException;

public class RDADepositInformationFragment extends GoDoughFragment {
    /**
     * The host activity looks up an existing instance by this tag, so a recreated activity reuses
     * the fragment instead of adding a second one.
     */
    public static final String TAG = "RDADepositInformationFragment";
    /**
     * Kept as a field so updateInformation can find the limit rows after onCreateView, including
     * when the host activity calls it later.
     */
    View view;
    /**
     * Set to visible only once non-empty terms are rendered.
     */
    View termsHeader;
    private GoDoughWebView information;
    /**
     * Null until the loader delivers; a non-null value lets onCreateView render at once without
     * loading again.
     */
    private String termsAndConditions;

    public RDADepositInformationFragment() {
    }

    /**
     * Builds a minimal page whose style zeroes the margin, padding and border of html and body so
     * the terms sit flush in the web view. The terms are inserted unchanged as markup through
     * %1$s, so "<p>A</p>" becomes <div id="terms"><p>A</p></div>. Null terms give a page with an
     * empty body.
     */
    public String getHTMLOutput(String terms) {
        StringBuilder output = new StringBuilder();
        output.append("<htmL><head>\n");
        output.append("<style>HTML, body {\n" +
                "  margin: 0px;\n" +
                "  padding: 0px;\n" +
                "  border: 0px;\n" +
                "}</style>");
        output.append("</head><body>\n");
        if (terms != null) {
            output.append(String.format("<div id=\"terms\">%1$s</div>\n", terms));
        }
        output.append("</body></htmL>");
        return output.toString();
    }

    public void initUI() {
        // Null or empty terms leave the header and the web view untouched.
        if (termsAndConditions != null && termsAndConditions.length() > 0) {
            termsHeader.setVisibility(View.VISIBLE);
            information.loadDataWithBaseURL(null, getHTMLOutput(termsAndConditions),
                    "text/html", "UTF-8", null);
            information.invalidate();
        }
    }

    /**
     * The loading dialog is shown first; the callback dismisses it on both the success path and
     * the error path.
     */
    protected void loadData() {
        showLoadingDialog();
        // The retry action posts a fresh load onto the main thread
        DepositTermsCallback rdaCallback =
                new DepositTermsCallback(RDADepositInformationFragment.this,
                        new AbstractActivity.RetryAction() {
                            @Override
                            public void run() {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Destroying the loader first makes initLoader in loadData
                                        // build a new loader and query again, instead of handing
                                        // back the existing loader with the same id.
                                        getActivity().getSupportLoaderManager().destroyLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER);
                                        loadData();
                                    }
                                });
                            }
                        });
        // A loader is started only when no terms are held yet.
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

        // The inflated view is not attached here; the container attaches the returned view.
        view = inflater.inflate(RdaResourceIds.RdaLayoutIds.rda_deposit_information_fragment,
                container, false);
        // Needs the view field assigned on the line above, since updateInformation looks up its
        // rows through it.
        updateInformation();
        termsHeader = view.findViewById(RdaResourceIds.RdaViewIds.info_terms_title);
        // The terms title opens the terms on a screen of their own.
        termsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RDATermsAndConditionsDisplayFragmentActivity.class));
            }
        });
        information = (GoDoughWebView) view.findViewById(RdaResourceIds.RdaViewIds.deposit_information_webview);
        // With overview mode and wide viewport both off, the page is laid out at the web view's
        // own width rather than zoomed out to fit a wider page.
        information.getSettings().setLoadWithOverviewMode(false);
        information.getSettings().setUseWideViewPort(false);
        if (termsAndConditions == null) {
            loadData();
        } else {
            initUI();
        }
        return view;
    }


    /**
     * Reads the velocity from the stored verification status. When it has limits, each of the four
     * rows gets lbl_limit_of with the current value and the limit as its two arguments: counts
     * through String.valueOf, amounts through AmountColors.formatAmount. The disclaimer is given
     * the current time, formatted as a date, when this runs. Without a velocity or limits the
     * whole limits section is hidden.
     */
    public void updateInformation() {
        RDAVelocity velocity = GoDoughApp.getUserSettings().getRdaVerificationStatus().getVelocity();

        if (velocity != null && velocity.hasLimits()) {
            String string = getString(RdaResourceIds.RdaStringIds.lbl_limit_of, String.valueOf(velocity.getDailyCount()),
                    String.valueOf(velocity.getDailyCountLimit()));
            ((TextView) view.findViewById(RdaResourceIds.RdaViewIds.daily_count)).setText(string);

            string = getString(RdaResourceIds.RdaStringIds.lbl_limit_of, AmountColors.formatAmount(velocity.getDailyAmount()),
                    AmountColors.formatAmount(velocity.getDailyAmountLimit()));
            ((TextView) view.findViewById(RdaResourceIds.RdaViewIds.daily_amount)).setText(string);

            string = getString(RdaResourceIds.RdaStringIds.lbl_limit_of, String.valueOf(velocity.getMonthlyCount()),
                    String.valueOf(velocity.getMonthlyCountLimit()));
            ((TextView) view.findViewById(RdaResourceIds.RdaViewIds.monthly_count)).setText(string);

            string = getString(RdaResourceIds.RdaStringIds.lbl_limit_of, AmountColors.formatAmount(velocity.getMonthlyAmount()),
                    AmountColors.formatAmount(velocity.getMonthlyAmountLimit()));
            ((TextView) view.findViewById(RdaResourceIds.RdaViewIds.monthly_amount)).setText(string);

            ((TextView) view.findViewById(RdaResourceIds.RdaViewIds.disclaimer))
                    .setText(getString(RdaResourceIds.RdaStringIds.rda_disclaimer, DateFormatter.formatDate(getActivity(), System.currentTimeMillis())));
        } else {
            view.findViewById(RdaResourceIds.RdaViewIds.limits_section).setVisibility(View.GONE);
        }
    }

    /**
     * Connects the terms loader to this fragment; success and error both end by dismissing the
     * loading dialog.
     */
    private class DepositTermsCallback extends GoDoughLoaderCallback {
        public DepositTermsCallback(Fragment fragment, AbstractActivity.RetryAction loadAction) {
            super(fragment, loadAction);
        }

        /**
         * Stores the text before calling initUI, which reads the field; an empty text leaves the
         * screen unchanged.
         */
        public void onTermsLoaded(Loader<RDATermsAndConditions> loader, RDATermsAndConditions terms) {
            RDADepositInformationFragment.this.dismissLoadingDialog();
            termsAndConditions = terms.getRdaTermsAndConditions();
            RDADepositInformationFragment.this.initUI();
        }

        @Override
        public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle arg1) {
            // Built with the application context, which outlives this fragment's activity.
            return new RDATermsAndConditionsLoader(GoDoughApp.getAppContext(), false);
        }


        @Override
        public void onLoadComplete(Loader loader, Object data) {
            // The data comes from the RDATermsAndConditionsLoader created above, hence the cast.
            onTermsLoaded(loader, (RDATermsAndConditions) data);
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException exception) {
            // The error is handled first, then onLoadErrorHandled dismisses the loading dialog.
            handleGeneralError(exception);
            onLoadErrorHandled(loader, exception);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
            RDADepositInformationFragment.this.dismissLoadingDialog();
        }
    }

}
