/*
 * Shows search results in a list whose adapter is owned by the host
 * LocationSearchFragmentActivity. An empty view is shown when the adapter has no items. A tap
 * hands the tapped GoDoughLocation to the host through OnSearchLocationClickListener.
 * onLocationsChanged does nothing here.
 */
package com.telvatra.godough.core.locations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

public class LocationSearchFragment extends GoDoughFragment implements
        LocationsChangedListener {

    private LocationListAdapter adapter;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a LocationSearchFragmentActivity; the adapter is fetched again each
        // time the view is created.
        adapter = ((LocationSearchFragmentActivity)getActivity()).getLocationAdapter();
        RelativeLayout rl = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.location_results_fragment,
                container, false);

        list = (ListView) rl.findViewById(AppResources.ViewIds.list);
        list.setAdapter(adapter);
        // ListView shows the android.R.id.empty view whenever the adapter reports no items.
        list.setEmptyView(rl.findViewById(android.R.id.empty));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host activity must also implement OnSearchLocationClickListener, or the cast
                // on the next line throws.
                GoDoughLocation location = (GoDoughLocation) adapter.getItem(position);
                ((LocationSearchFragment.OnSearchLocationClickListener) getActivity()).onSearchLocationClicked(location);
            }
        });
        return rl;
    }
    @Override
    public void onLocationsChanged() {
    }
    /**
     * Implemented by the host activity to receive the location the user tapped.
     */
    public interface OnSearchLocationClickListener {
        void onSearchLocationClicked(GoDoughLocation location);
    }
}
