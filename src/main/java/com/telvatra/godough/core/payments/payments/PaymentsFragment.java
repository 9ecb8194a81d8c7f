/*
 * Shows the user's payments in a RecyclerView with sticky headers, and starts the filter, add,
 * edit, detail and delete flows. On first creation, onCreateView hides the layout and calls
 * initLoaders. PaymentsLoader's result then reaches onPaymentsLoaded, which saves the settings,
 * builds an adapter with header rows, reapplies the filter and attaches the list. Filter values go
 * to PaymentsFilterActivity as extras and come back in onActivityResult, where they are applied to
 * the adapter's filter as a JSON string. Add, edit and detail results, and each successful delete,
 * restart the same loader through paymentsCallback, which initLoaders must have created first.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.android.widget.StickyHeaderRecyclerView;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.core.payments.model.AbstractPayment;
import com.telvatra.godough.core.payments.model.AbstractPaymentWithHeader;
import com.telvatra.godough.core.payments.model.PaymentsResults;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.ui.WarningMessage;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsFragment extends GoDoughFragment {

    private StickyHeaderRecyclerView stickyHeaderRecyclerView;
    /**
     * Request codes split results in onActivityResult: the filter result refilters in place, while
     * the other three reload from the loader.
     */
    public static final int PAYMENTS_FILTER_REQUEST = 0;
    public static final int PAYMENTS_EDIT_REQUEST = 1;
    public static final int PAYMENTS_DETAILS_REQUEST = 2;
    public static final int PAYMENTS_ADD_REQUEST = 3;

    private View layout;
    private TextView emptyView;
    private RecyclerView listView;
    /**
     * Set to this in onCreate so the anonymous loader callback can pass the fragment to
     * PaymentsAdapter, since this inside the callback is the callback itself.
     */
    private PaymentsFragment frag;
    private Integer selectedItem;
    private LinearLayoutManager mLayoutManager;
    /**
     * The same id is used for init, restart and destroy, so all three act on one loader.
     */
    private int LOADER_ID_PAYMENTS = 0;

    GoDoughLoaderCallback<PaymentsResults> paymentsCallback;
    protected PaymentsAdapter adapter;
    /**
     * These stay null until the filter screen returns; while null they are not sent as extras, and
     * defaultPaymentFilter treats them as "90".
     */
    String historicalFilterValue;
    String scheduledFilterValue;

    /**
     * Holds the running delete task; deletePaymentById sets it and DeletePaymentCallback.onError
     * clears it when the activity is still attached.
     */
    protected DeletePaymentTask deleteTask;

    /**
     * Runs after each filter pass and uses the filtered item count, so the empty message appears
     * when the filter hides every row.
     */
    Filter.FilterListener paymentFilterListener = new Filter.FilterListener() {
        @Override
        public void onFilterComplete(int count) {
            emptyView.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Reapplies the current filter after a fresh load, putting "90" in place of any null field.
     * For example, with scheduledFilterValue "30" and historicalFilterValue unset, the JSON holds
     * historical "90" and scheduled "30".
     */
    private void defaultPaymentFilter() {
        JSONObject filter = new JSONObject();
        try {
            filter.put(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue != null ? historicalFilterValue : PaymentsFilterFragment.PAYMENTS_FILTER_90);
            filter.put(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue != null ? scheduledFilterValue : PaymentsFilterFragment.PAYMENTS_FILTER_90);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without an adapter there is nothing to filter.
        if (adapter!= null ) {
            adapter.getFilter().filter(filter.toString(), paymentFilterListener);
        }

    }

    /**
     * Receives the outcome of DeletePaymentTask; every path first dismisses the processing dialog
     * shown by deletePaymentById.
     */
    private class DeletePaymentCallback extends RetryableFragmentTask<PaymentsStatus> {
        public DeletePaymentCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onProgress(Integer values) {
        }

        @Override
        public void onResult(PaymentsStatus paymentsStatus) {
            dismissLoadingDialog();
            // The fragment may have detached before the task finished, so the method stops before
            // getString or any activity use.
            if (getActivity() == null) {
                return;
            }
            // On success the whole list is reloaded through the same loader; on failure the status
            // message is shown in an error dialog.
            if (paymentsStatus.isWasSuccessful()) {
                Toast.makeText(getActivity(), getString(PaymentsResources.Ids.payment_deleted), Toast.LENGTH_LONG).show();
                // This spinner is dismissed again in onPaymentsLoaded or onLoadErrorHandled.
                showLoadingDialog();
                getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), paymentsStatus.getMessage());
                }
            }
        }

        @Override
        public boolean onError(GoDoughException exception) {
            dismissLoadingDialog();

            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                // super.onError is given the first chance with the retry action, which re-runs
                // deletePaymentById with the same id and timeframe; the error dialog appears only
                // when it returns false.
                if (!super.onError(exception)) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), exception.getMessage());
                }
                deleteTask = null;
            }
            // Returns true whether or not the activity is still attached.
            return true;
        }
    }

    /**
     * Shows the spinner, builds the retry action and loader callback, then starts the loader.
     * Because initLoader reuses an existing loader with the same id, the retry destroys it first
     * to force a fresh load.
     */
    private void initLoaders() {
        showLoadingDialog();
        final AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // Posting through Handler makes the destroy and re-init run in a later message
                // rather than inside the current call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_PAYMENTS);
                        initLoaders();
                    }
                });
            }
        };

        // The callback is raw, so onLoadComplete receives an Object and casts it to
        // PaymentsResults.
        paymentsCallback = new GoDoughLoaderCallback(this, retryAction) {
            @Override
            public Loader<PaymentsResults> onCreateLoader(int i, Bundle bundle) {
                return new PaymentsLoader(getActivity());
            }

            // Does nothing if the fragment is detached. Otherwise it saves the settings, then
            // builds either a header adapter with the filter applied or an empty adapter with the
            // empty view shown. Either way it attaches the adapter and reveals the layout that
            // onCreateView hid.
            public void onPaymentsLoaded(Loader<PaymentsResults> loader, PaymentsResults results) {
                if (getActivity() != null) {
                    dismissLoadingDialog();
                    AppLog.logWarning("Payments Loader Ended OnComplete");
                    List<AbstractPayment> payments = results.getPayments();
                    PaymentSettingsStore store = new PaymentSettingsStore();
                    store.saveSettings(results.getPaymentsSettings());
                    // A null list and an empty list both take the empty branch.
                    if (payments != null && payments.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        setupAdapterWithHeaders(payments);
                        defaultPaymentFilter();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        // An adapter is still created so that setupListView and
                        // notifyDataSetChanged below have one to work on.
                        adapter = new PaymentsAdapter(frag, new ArrayList<AbstractPaymentWithHeader>());
                    }
                    setupListView();
                    adapter.notifyDataSetChanged();

                    layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadComplete(Loader loader, Object data) {
                onPaymentsLoaded(loader, (PaymentsResults) data);
            }

            @Override
            public void onLoadError(Loader loader, GoDoughException exception) {
                // A WarningException hides the tabs, shows an inline warning in the layout and
                // reveals it; other errors go to handleGeneralError. Both paths then dismiss the
                // spinner through onLoadErrorHandled.
                if (exception instanceof WarningException) {
                    ((PaymentsTabsFragmentActivity) getActivity()).showTabs(false);
                    WarningMessage.show((ViewGroup) layout, exception.getMessage());
                    layout.setVisibility(View.VISIBLE);
                } else {
                    handleGeneralError(exception);
                }
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
                AppLog.logWarning("Payments Loader OnErrorHandled");
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }
        };

        // Results arrive in onLoadComplete, or in onLoadError on failure.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
    }

    /**
     * The header list is copied into a new ArrayList before it is handed to the adapter.
     */
    private void setupAdapterWithHeaders(List<AbstractPayment> payments) {
        ArrayList<AbstractPaymentWithHeader> paymentsWithHeaders = addHeaders(payments);
        adapter = new PaymentsAdapter(frag, new ArrayList<>(paymentsWithHeaders));
    }

    /**
     * Inserts header rows based on isPast: a (true, false) header goes first when the first item
     * is not past, and a (true, true) header goes once before the first past item. For example,
     * [A, B, past C, past D] becomes [header, A, B, past header, C, D], and all-past input gets
     * only the past header. A non-past item after a past one lands under the past header, and
     * empty input returns an empty list.
     */
    public ArrayList<AbstractPaymentWithHeader> addHeaders(List<AbstractPayment> items) {
        ArrayList<AbstractPaymentWithHeader> paymentsWithHeaders = new ArrayList<>();

        if (items.size() > 0) {
            boolean addedHeader = false;
            if (!items.get(0).isPast()) {
                paymentsWithHeaders.add(new AbstractPaymentWithHeader(true, false));
            }
            // add header for past
            for (AbstractPayment payment : items) {
                if (payment.isPast() && !addedHeader) {
                    paymentsWithHeaders.add(new AbstractPaymentWithHeader(true, true));
                    addedHeader = true;
                }
                paymentsWithHeaders.add(new AbstractPaymentWithHeader(payment));
            }
        }
        return paymentsWithHeaders;
    }

    /**
     * A successful result arrives as PAYMENTS_ADD_REQUEST and triggers a reload.
     */
    public void createNewPayment() {
        Intent intent = new Intent(GoDoughApp.getAppContext(), PaymentAddFragmentActivity.class);
        startActivityForResult(intent, PAYMENTS_ADD_REQUEST);
    }

    /**
     * Shows the processing spinner, then runs the task. The retry action calls this method again
     * with the same arguments, so each retry builds a new callback and a new task.
     */
    public void deletePaymentById(final String paymentId, final String timeframe) {
        showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                deletePaymentById(paymentId, timeframe);
            }
        };
        // Execute the task to delete the payment.
        DeletePaymentCallback deletePaymentCallback = new DeletePaymentCallback(this, retryAction);
        deleteTask = new DeletePaymentTask(deletePaymentCallback, paymentId, timeframe);
        deleteTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both values are read from the result. An absent extra gives null, and JSONObject.put
        // with a null value leaves that key out; unlike defaultPaymentFilter, nothing is replaced
        // with "90" here.
        if (resultCode == Activity.RESULT_OK && requestCode == PAYMENTS_FILTER_REQUEST) {
            historicalFilterValue = data.getStringExtra(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER);
            scheduledFilterValue = data.getStringExtra(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER);
            JSONObject filter = new JSONObject();
            try {
                filter.put(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue);
                filter.put(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (adapter!= null ) {
                adapter.getFilter().filter(filter.toString(), paymentFilterListener);
            }
        }

        // A successful add, edit or detail result reloads the list through the same loader; a
        // cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK &&
                ( requestCode == PAYMENTS_ADD_REQUEST || requestCode == PAYMENTS_EDIT_REQUEST || requestCode == PAYMENTS_DETAILS_REQUEST)) {
            showLoadingDialog();
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYMENTS, null, paymentsCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter menu item itself is inflated in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        frag = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(PaymentsResources.Menus.action_bar_payees_filter, menu);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layout = inflater.inflate(PaymentsResources.Layouts.payments_fragment,
                container, false);

        listView = (RecyclerView) layout.findViewById(PaymentsResources.Views.list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

        emptyView = (TextView) layout.findViewById(PaymentsResources.Views.empty_view);

        View actionButton = layout.findViewById(PaymentsResources.Views.add_payement_fab);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewPayment();
            }
        });

        // adapter is already set when the view is recreated on the same fragment instance after a
        // load, and the existing data is then reattached without reloading. The first time, the
        // layout stays hidden until onPaymentsLoaded or the warning path reveals it.
        if (adapter == null) {
            layout.setVisibility(View.INVISIBLE);
            initLoaders();
        } else {
            setupListView();
        }

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        // The current values are sent as extras only when non-null, and the result returns under
        // PAYMENTS_FILTER_REQUEST.
        if (id == PaymentsResources.Views.menu_filter_payees) {
            final Intent intent = new Intent(GoDoughApp.getAppContext(), PaymentsFilterActivity.class);
            if (historicalFilterValue != null) {
                intent.putExtra(PaymentsFilterFragment.PAYMENTS_HISTORICAL_FILTER, historicalFilterValue);
            }
            if (scheduledFilterValue != null) {
                intent.putExtra(PaymentsFilterFragment.PAYMENTS_SCHEDULED_FILTER, scheduledFilterValue);
            }
            startActivityForResult(intent, PAYMENTS_FILTER_REQUEST);
            return true;
        }

        // Other menu items return false, leaving them unconsumed here.
        return false;
    }

    /**
     * Handles a row's action menu. Edit opens the edit screen with PAYMENT_ID. Delete asks for
     * confirmation naming the payee; only the positive button calls deletePaymentById, and the
     * neutral button does nothing.
     */
    public void onPaymentActionClicked(int menuId, final AbstractPayment payment) {
        if (menuId == PaymentsResources.Views.menu_edit_payment) {
            final Intent intent = new Intent(GoDoughApp.getAppContext(), PaymentEditFragmentActivity.class);
            intent.putExtra("PAYMENT_ID", payment.getPaymentId());
            startActivityForResult(intent, PAYMENTS_EDIT_REQUEST);
            return;
        }

        if (menuId == PaymentsResources.Views.menu_delete_payment) {

            // The id and timeframe are captured as finals for the dialog listener.
            final String paymentId = payment.getPaymentId();
            final String timeframe = payment.getTimeframe();
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_ok)));
            buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_cancel)));

            MessageDialog dialog = new MessageDialog(getString(PaymentsResources.Ids.are_you_sure_title),
                    getString(PaymentsResources.Ids.payment_are_you_sure_msg, payment.getPayeeDetails().getPayeeName()), buttons);

            dialog.setDialogButtonListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton button) {
                    if (button.getWhich() == DialogInterface.BUTTON_POSITIVE) {
                        deletePaymentById(paymentId, timeframe);
                    }
                }
            });
            ((AbstractActivity) getActivity()).showDialog(dialog);
        }
    }

    /**
     * The timeframe is passed as PAYMENT_TYPE, and an OK result under PAYMENTS_DETAILS_REQUEST
     * reloads the list.
     */
    public void onPaymentClicked(AbstractPayment paymentItem) {
        final Intent intent = new Intent(GoDoughApp.getAppContext(), PaymentDetailFragmentActivity.class);
        intent.putExtra("PAYMENT_ID", paymentItem.getPaymentId());
        intent.putExtra("PAYMENT_TYPE", paymentItem.getTimeframe());
        startActivityForResult(intent, PAYMENTS_DETAILS_REQUEST);
    }

    /**
     * Attaches the adapter to both the list and the sticky header view. The cast requires the
     * adapter to implement HeaderIndexer, and listView and layout must already exist from
     * onCreateView.
     */
    public void setupListView() {

        listView.setAdapter(adapter);
        stickyHeaderRecyclerView = (StickyHeaderRecyclerView) layout.findViewById(PaymentsResources.Views.stickyListView);
        stickyHeaderRecyclerView.setIndexer((StickyHeaderRecyclerView.HeaderIndexer) listView.getAdapter());
        stickyHeaderRecyclerView.setRecyclerView(listView);
        stickyHeaderRecyclerView.setAdapter(adapter);
    }
}
