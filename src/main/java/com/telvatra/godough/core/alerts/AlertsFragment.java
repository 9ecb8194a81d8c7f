/*
 * Lists alerts through a PagedAdapter wrapping AlertAdapter, which takes them from the cache or
 * fetches them, and shows the layout's empty view when there are none. A tap passes the row
 * position to the hosting activity, which must implement OnAlertClickListener.
 */
package com.telvatra.godough.core.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.util.adapter.PagedAdapter;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.alerts.model.Alert;

public class AlertsFragment extends GoDoughFragment {

    private ListView list;
    protected PagedAdapter<Alert> adapter;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once in onCreate, so the same adapter is reattached each time the view is rebuilt.
        adapter = new PagedAdapter<Alert>(getActivity(), true, new AlertAdapter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment framework.
        View view = inflater.inflate(R.layout.alerts_fragment, container, false);
        list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(android.R.id.empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnAlertClickListener) getActivity()).onAlertClicked(position);
            }
        });

        return view;
    }

    public interface OnAlertClickListener {

        /**
         * Called when an alert is clicked.
         *
         * @param index
         * the index of the clicked alert
         */
        void onAlertClicked(int index);
    }
}
