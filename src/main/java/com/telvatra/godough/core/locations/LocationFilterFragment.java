/*
 * Holds the chosen location filter as one of three strings: all, atms or branches. The starting
 * value comes from the host intent's LOCATION_FILTER extra and is replaced by a saved value after
 * recreation. onCreateView checks the matching radio button, or selects all when nothing was
 * given, and radio taps update the value. LocationFilterActivity reads the result through
 * getFilterType when the user taps Done.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telvatra.godough.core.GoDoughFragment;

public class LocationFilterFragment extends GoDoughFragment implements View.OnClickListener {
    /**
     * Key shared by the intent extra, the saved state and the result extra.
     */
    public static String LOCATION_FILTER = "location_filter";
    public static final String LOCATION_FILTER_ALL = "all";
    public static final String LOCATION_FILTER_ATMS = "atms";
    public static final String LOCATION_FILTER_BRANCHES = "branches";
    String filterType;

    @Override
    public void onClick(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        // The filter is chosen by the id of the tapped radio button; a click from any other view
        // leaves filterType unchanged.
        if (view.getId() == AppResources.ViewIds.radio_all) {
            filterType = LOCATION_FILTER_ALL;
        } else if (view.getId() == AppResources.ViewIds.radio_branches) {
            filterType = LOCATION_FILTER_BRANCHES;
        } else if (view.getId() == AppResources.ViewIds.radio_atms) {
            filterType = LOCATION_FILTER_ATMS;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterType = getActivity().getIntent().getStringExtra(LOCATION_FILTER);
        if (savedInstanceState != null) {
            // The saved value wins; if the bundle lacks the key, the intent value is kept as the
            // default.
            filterType = savedInstanceState.getString(LOCATION_FILTER, filterType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LOCATION_FILTER, filterType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LinearLayout view;

        view = (LinearLayout) inflater.inflate(AppResources.LayoutIds.location_filter_fragment, container, false);
        RadioButton allRadio = (RadioButton) view.findViewById(AppResources.ViewIds.radio_all);
        RadioButton branchRadio = (RadioButton) view.findViewById(AppResources.ViewIds.radio_branches);
        RadioButton atmRadio = (RadioButton) view.findViewById(AppResources.ViewIds.radio_atms);
        allRadio.setOnClickListener(this);
        branchRadio.setOnClickListener(this);
        atmRadio.setOnClickListener(this);

        // A non-null string matching none of the three values checks no radio button and is kept
        // as is.
        if (filterType != null) {
            switch (filterType) {
                case LOCATION_FILTER_ALL:
                    allRadio.setChecked(true);
                    break;
                case LOCATION_FILTER_BRANCHES:
                    branchRadio.setChecked(true);
                    break;
                case LOCATION_FILTER_ATMS:
                    atmRadio.setChecked(true);
                    break;
            }
        } else {
            // With no incoming filter, "all" is both checked and stored, so getFilterType then
            // returns it rather than null.
            allRadio.setChecked(true);
            filterType = LOCATION_FILTER_ALL;
        }

        return view;
    }

    public String getFilterType() {
        return filterType;
    }
}
