/*
 * Loads bill-pay payees with a support loader, lists them in a fast-scroll list, and reports a
 * tapped payee to the host activity through PayeeSelectListener. Loading starts from onCreateView
 * only when no adapter exists yet. After a load the adapter stays on the fragment, so a recreated
 * view reuses it without reloading. The root layout stays invisible until an adapter is attached.
 * A floating button opens the add-payee screen, and a successful return restarts the loader.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.Payees;
import com.telvatra.godough.core.payments.payees.PayeeAddFragmentActivity;
import com.telvatra.godough.core.payments.payees.PaymentPayeesLoader;
import com.telvatra.godough.core.payments.payees.fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.Utils;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class PaymentAddSelectPayeeFragment extends GoDoughFloatingActionButtonFragment {

    public static final String TAG = PaymentAddSelectPayeeFragment.class.getSimpleName();
    /**
     * Request code matched in onActivityResult to reload payees after an add.
     */
    public static final int PAYEE_ADD_REQUEST = 3;

    /**
     * Used with the activity's loader manager, not a fragment-local one, so it must not collide
     * with other loaders the host activity runs.
     */
    private int LOADER_ID_PAYEE = 100;

    private TextView emptyView;
    protected PaymentPayeesAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private ViewGroup layout;
    private FastScrollRecyclerView listView;
    /**
     * Set to this in onCreate so the anonymous loader callback can pass the fragment to the
     * adapter, where this would mean the callback.
     */
    private PaymentAddSelectPayeeFragment frag;

    /**
     * The host activity must implement this; onPayeeClicked casts getActivity() to it and throws
     * ClassCastException otherwise.
     */
    public interface PayeeSelectListener {

        public void onPayeeSelected(BillPayPayees p);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frag = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (ViewGroup) inflater.inflate(PaymentsResources.Layouts.payments_payees_fragment, container, false);
        listView = (FastScrollRecyclerView) layout.findViewById(PaymentsResources.ViewIds.list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        emptyView = (TextView) layout.findViewById(PaymentsResources.ViewIds.empty_view);
        View fab = layout.findViewById(PaymentsResources.ViewIds.payement_payees_fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createNewPayee();
            }
        });

        // Made visible once an adapter is attached: right below on reuse, or in loadPayees after a
        // load.
        layout.setVisibility(View.INVISIBLE);

        // A null adapter means no load has finished in this fragment instance; otherwise the
        // existing rows are shown without fetching again.
        if (adapter == null) {
            initLoaders();
        } else {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            layout.setVisibility(View.VISIBLE);

        }

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PAYEE_ADD_REQUEST) {
            // Only a successful add with this request code restarts the loader. Restarting drops
            // the old data and calls onCreateLoader again with fresh settings.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
        }

    }

    public void createNewPayee() {
        Intent i = new Intent(GoDoughApp.getInstance(), PayeeAddFragmentActivity.class);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(i, PAYEE_ADD_REQUEST);
    }

    private void initLoaders() {

        // Dismissed in loadPayees or in onLoadErrorHandled.
        showLoadingDialog();
        // Retry posts to a Handler so the loader restarts later on this thread, outside the caller's
        // stack.
        final AbstractActivity.RetryAction action = new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Shown again because the dialog was dismissed when the failed load was
                        // handled.
                        showLoadingDialog();
                        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
                    }
                });
            }
        };

        payeesCallback = new GoDoughLoaderCallback<Payees>(this, action) {

            @Override
            public Loader<Payees> onCreateLoader(int id, Bundle args) {
                // Reads the settings saved by the last successful load below; before any load it
                // gets whatever the store already held.
                PaymentSettingsStore settingsStore = new PaymentSettingsStore();

                return new PaymentPayeesLoader(PaymentAddSelectPayeeFragment.this.getActivity(), true, settingsStore.getSettings());
            }

            @Override
            public void onLoadComplete(Loader<Payees> loader, Payees accts) {
                loadPayees(loader, accts);
            }

            public void loadPayees(Loader<Payees> loader, Payees accts) {
                // Results that arrive after the fragment has detached are ignored, and the loading
                // dialog is left as is.
                if (PaymentAddSelectPayeeFragment.this.getActivity() != null) {
                    PaymentAddSelectPayeeFragment.this.dismissLoadingDialog();
                    List<BillPayPayees> payees = accts.getPayees();

                    PaymentSettingsStore settingsStore = new PaymentSettingsStore();
                    settingsStore.saveSettings(accts.getPaymentsSettings());

                    // Null and empty payee lists both get an empty adapter plus the empty view, so
                    // the list always gets a non-null adapter.
                    if (payees == null || payees.size() == 0) {

                        emptyView.setVisibility(View.VISIBLE);
                        adapter = new PaymentPayeesAdapter(frag, new ArrayList<BillPayPayees>());
                    } else {
                        emptyView.setVisibility(View.GONE);

                        // The payees are copied into a new list, so the adapter does not share the
                        // Payees object's list.
                        adapter = new PaymentPayeesAdapter(frag, new ArrayList<BillPayPayees>(payees));
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadError(Loader<Payees> loader, GoDoughException e) {

                // Warnings show as a snackbar on this layout, other errors go to
                // handleGeneralError. Both paths then dismiss the loading dialog through
                // onLoadErrorHandled.
                if (e instanceof WarningException) {
                    Utils.showSnackBar(layout, e.getMessage());
                } else {
                    handleGeneralError(e);
                }

                onLoadErrorHandled(loader, e);

            }

            @Override
            public void onLoaderReset(Loader<Payees> loader) {

            }

            @Override
            public void onLoadErrorHandled(Loader<Payees> loader, GoDoughException e) {
                PaymentAddSelectPayeeFragment.this.dismissLoadingDialog();
            }
        };

        // initLoader reuses a live loader with this id and redelivers its data, for example after
        // rotation; only without one does it call onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYEE, null, payeesCallback);

    }

    /**
     * Assigned in initLoaders and reused by onActivityResult and the retry action to restart the
     * same loader.
     */
    GoDoughLoaderCallback<Payees> payeesCallback;

    public void onPayeeClicked(BillPayPayees p) {
        // Despite its name, this is the host activity seen as the listener.
        PayeeSelectListener frag = (PayeeSelectListener) getActivity();
        frag.onPayeeSelected(p);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logWarning("On Destory called PaymentAddSelectPayeeFragement");
        // On a configuration change the loader is kept, so initLoader can redeliver its data to
        // the new instance. Otherwise it is destroyed, as when the activity replaces this picker
        // with the payment form.
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_PAYEE);
        }

    }

}
