/*
 * Lists the app's legal items: a fixed analytics disclosure entry followed by the policies fetched
 * by PolicyLoader. initLoaders shows a loading dialog and registers loader callbacks. When the
 * load completes, populateItems dismisses the dialog, fills items and binds the adapter and click
 * listener. A failed load reports the error and dismisses the dialog, and the retry action
 * destroys the loader and starts again.
 */
package com.telvatra.godough.core.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class LicensesFragment extends GoDoughFragment {

    /**
     * The adapter and the click listener share this list, so a row's position indexes it directly.
     */
    ArrayList<AboutLegalItem> items = new ArrayList<>();

    protected AboutLegalAdapter adapter;
    private ListView list;

    AdapterView.OnItemClickListener listOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AboutLegalItem item = items.get(position);
            Intent intent = new Intent();

            // Items without a MIME type open by their target class, as set for the analytics
            // entry.
            if (item.getMimeType() == null) {
                intent = intent.setClass(GoDoughApp.getInstance(), item.getClassInstance());
            } else if (item.getMimeType().toLowerCase().equals("text/x-uri") && item.getUrl() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                startActivity(i);
                // the link is opened externally; the empty intent must not be started
                return;
            } else {
                // Any other item is passed whole as a serializable extra to the detail activity.
                intent = intent.setClass(GoDoughApp.getInstance(), AboutLegalDetailFragmentActivity.class)
                        .putExtra(AboutLegalDetailFragmentActivity.POLICY_EXTRA, item);
            }

            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.licenses_fragment, container, false);
        list = (ListView) view.findViewById(R.id.list);

        initLoaders();

        return view;
    }

    private void initLoaders() {
        showLoadingDialog(getString(R.string.dg_loading));
        AbstractActivity.RetryAction retry = new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                // The retry work is posted to a handler, so it runs on a later pass of this
                // thread's message loop rather than inside the current callback.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The loader must be destroyed first, because initLoader with an existing
                        // id would reuse the old loader and its result, and no new request would
                        // be made.
                        getActivity().getSupportLoaderManager().destroyLoader(AboutLegalDetailFragmentActivity.LOADER_POLICIES);
                        initLoaders();
                    }
                });
            }
        };

        GoDoughLoaderCallback<List<AboutLegalItem>> policyCallbacks = new GoDoughLoaderCallback<List<AboutLegalItem>>(this, retry) {
            @Override
            public void onLoadComplete(Loader<List<AboutLegalItem>> mLoader, List<AboutLegalItem> data) {
                populateItems(mLoader, data);
            }

            @Override
            public void onLoaderReset(Loader<List<AboutLegalItem>> mLoader) {
            }

            @Override
            public Loader<List<AboutLegalItem>> onCreateLoader(int id, Bundle args) {
                return new PolicyLoader(LicensesFragment.this.getActivity());
            }

            @Override
            public void onLoadError(Loader<List<AboutLegalItem>> loader, GoDoughException exception) {
                handleGeneralError(exception);
                // Goes through the handled path so the loading dialog is dismissed after the error
                // is reported.
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<AboutLegalItem>> loader, GoDoughException exception) {
                LicensesFragment.this.dismissLoadingDialog();
            }

            public void populateItems(Loader<List<AboutLegalItem>> mLoader, List<AboutLegalItem> data) {
                LicensesFragment.this.dismissLoadingDialog();

                // The list is built only once. If items already has entries, the new data is not
                // added and the existing adapter is rebound. For example, three loaded policies
                // give four rows: the analytics entry at position 0 and the first policy at
                // position 1.
                if (items.size() == 0) {
                    AboutLegalItem alyticsDisclosuresFragmentActivity = new AboutLegalItem();
                    alyticsDisclosuresFragmentActivity.setTitle(GoDoughApp.getInstance().getString(R.string.lbl_analytics_disclosure));
                    alyticsDisclosuresFragmentActivity.setClassInstance(AnalyticsDisclosuresFragmentActivity.class);
                    items.add(alyticsDisclosuresFragmentActivity);
                    items.addAll(data);
                    adapter = new AboutLegalAdapter(LicensesFragment.this.getContext(), R.layout.list_item_about, items);
                }

                list.setAdapter(adapter);
                list.setOnItemClickListener(listOnClick);
            }
        };

        // Registers on the activity's loader manager under LOADER_POLICIES, the same id the retry
        // action destroys.
        getActivity().getSupportLoaderManager().initLoader(AboutLegalDetailFragmentActivity.LOADER_POLICIES, null,
                policyCallbacks);
    }

}
