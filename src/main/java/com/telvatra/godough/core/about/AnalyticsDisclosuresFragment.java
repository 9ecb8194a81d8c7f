/*
 * Shows the analytics disclosure string resource inside a scroll view. onCreateView sets the root
 * ScrollView and the text view into fields.
 */
package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;

public class AnalyticsDisclosuresFragment extends GoDoughFragment {

    public static final String TAG = AnalyticsDisclosuresFragment.class.getSimpleName();

    ScrollView baseLayout;
    TextView disclosureText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseLayout = (ScrollView) inflater.inflate(R.layout.analytics_disclosures_fragment, container, false);

        disclosureText = (TextView) baseLayout.findViewById(R.id.analytics_disclosures_text);

        // Html.fromHtml parses the resource as HTML, so any markup in it appears as styled text
        // rather than literal tags.
        disclosureText.setText(Html.fromHtml(getString(R.string.analytics_disclosure)));

        return baseLayout;
    }
}
