/*
 * Shows one legal item as HTML in a web view, taking the item from the hosting activity's intent
 * under POLICY_EXTRA. The item's title, if present, becomes the activity title. Its text, if
 * present, starts the page, and a link to its URL is appended unless the item's MIME type is
 * text/html. Links tapped in the page go to PolicyLinkClient, which opens them in other apps
 * instead of inside the web view.
 */
package com.telvatra.godough.core.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.widgets.GoDoughWebView;

public class AboutLegalDetailFragment extends GoDoughFragment {

    public static final String POLICY_EXTRA = AboutLegalDetailFragment.class.getSimpleName() + ".POLICY_EXTRA";

    /**
     * Argument 1 is the URL and argument 2 is the link text, preceded by two line breaks. For
     * example, text "Terms" with URL u becomes "Terms</br></br><a href=\"u\">label</a>".
     */
    private static final String HTML_ANCHOR_TAG = "</br></br><a href=\"%1$s\">%2$s</a>";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AboutLegalItem aboutLegalItem = (AboutLegalItem) getActivity().getIntent().getSerializableExtra(POLICY_EXTRA);

        if (!TextUtils.isEmpty(aboutLegalItem.getTitle())) {
            getActivity().setTitle(aboutLegalItem.getTitle());
        }

        StringBuilder policyText = new StringBuilder();

        if (!TextUtils.isEmpty(aboutLegalItem.getText())) {
            policyText.append(aboutLegalItem.getText());
        }

        if (!TextUtils.isEmpty(aboutLegalItem.getUrl()) && !aboutLegalItem.getMimeType().toLowerCase().equals("text/html")) {
            policyText.append(String.format(HTML_ANCHOR_TAG, aboutLegalItem.getUrl(), getString(R.string.fi_privacy_link, getString(R.string.fi_name))));
        }

        View view = inflater.inflate(R.layout.about_policy_detail_fragment, container, false);

        GoDoughWebView policyWebView = ((GoDoughWebView) view.findViewById(R.id.policyWebView));
        policyWebView.setWebViewClient(new PolicyLinkClient());
        policyWebView.getSettings().setLoadWithOverviewMode(false);
        policyWebView.getSettings().setUseWideViewPort(false);
        policyWebView.loadDataWithBaseURL(null, policyText.toString(), "text/html", "UTF-8", null);

        return view;
    }


    /**
     * Class to open links in a new Activity
     */
    class PolicyLinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // Returning true stops the web view from loading the URL itself.
            return true;
        }
    }
}
