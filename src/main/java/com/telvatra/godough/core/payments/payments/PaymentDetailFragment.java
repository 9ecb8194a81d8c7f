/*
 * Shows one bill payment, loads its details in the background, and offers edit and delete actions
 * for scheduled payments. onAttach reads the payment id and type from the host activity's intent.
 * onCreateView inflates a hidden layout and starts loader 0 through initPaymentLoader. When the
 * load completes, setupData fills and reveals the views and invalidates the menu, so
 * onPrepareOptionsMenu can hide actions based on the loaded payment. Edit opens
 * PaymentEditFragmentActivity with request code 1, and an OK result reloads the payment. Delete
 * asks for confirmation, then runs DeletePaymentTask, whose callback closes the screen on success
 * or shows an error.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.util.PaymentRecurrenceHelper;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceSettings;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceTypes;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PaymentDetailFragment extends GoDoughFragment {

    /**
     * Intent extra keys read in onAttach. The same strings are also declared on both payment
     * activities.
     */
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";
    public static final String PAYMENT_ID = "PAYMENT_ID";
    /**
     * Root view of the fragment. It stays INVISIBLE until setupData has filled every field, so a
     * half-empty screen is never shown.
     */
    LinearLayout layout;
    /**
     * Set in onAttach. It is passed to the loader, the edit intent and the delete task.
     */
    private String paymentId;
    /**
     * Set in onAttach. The exact value "scheduled" decides whether the edit/delete menu exists at
     * all.
     */
    private String paymentTypeStr;
    private TextView payeeName;
    private TextView payeeType;
    private TextView paymentStatus;
    private TextView paymentDate;
    private TextView paymentDateLbl;
    private TextView paymentAmount;
    private TextView paymentType;
    private TextView paymentRecurringDetail;
    private TextView paymentInternalComment;
    private TextView paymentCheckMemo;
    private View checkMemoSection;
    private FrameLayout paymentRecurringSection;
    /**
     * Loaded once in the constructor. It supplies the date label text and the business-user flag
     * that hides the check memo.
     */
    private PaymentsSettings paymentsSettings;
    /**
     * Stays null until the first load completes. The menu handlers check it before using it.
     */
    private PaymentDetail paymentDetail;
    /**
     * Kept as a field so that the retry action and onActivityResult can restart loader 0 with the
     * same callbacks.
     */
    GoDoughLoaderCallback<PaymentDetail> paymentCallbacks;
    /**
     * The delete currently running. onError clears it only while the fragment is still attached.
     */
    protected DeletePaymentTask deleteTask;



    public PaymentDetailFragment() {
        paymentsSettings  = PaymentsSettings.load();
    }
    /**
     * Receives the outcome of DeletePaymentTask. It is built with a retry action that issues the
     * same delete again.
     */
    private class DeletePaymentCallback extends RetryableFragmentTask<PaymentsStatus> {

        public DeletePaymentCallback(Fragment parentFragment, AbstractActivity.RetryAction retryAction) {
            super(parentFragment, retryAction);
        }

        @Override
        public void onResult(PaymentsStatus result) {
            // The loading dialog is dismissed first. After that nothing more happens if the
            // fragment has been detached, because the toast, finish and dialog all need an
            // activity.
            dismissLoadingDialog();
            if (getActivity() == null) {
                return;
            }
            if (result.isWasSuccessful()) {
                Toast.makeText(getActivity(), "Payment Deleted", Toast.LENGTH_LONG).show();

                // Reports RESULT_OK to the activity that started this screen, then closes the
                // detail screen.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                // A failed status carries its own message, which is shown under the error title.
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), result.getMessage());
                }
            }
        }

        @Override
        public void onProgress(Integer value) {
        }

        @Override
        public boolean onError(GoDoughException ex) {
            // The base class gets the error first. A plain error dialog is shown only when
            // super.onError reports the error as not handled. The method itself always returns
            // true.
            dismissLoadingDialog();


            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {

                if (!super.onError(ex)) {
                    activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), ex.getMessage());
                }

                deleteTask = null;
            }

            return true;
        }

    }

    /**
     * Shows the loading dialog and registers loader id 0 with the activity's LoaderManager.
     */
    private void initPaymentLoader() {
        showLoadingDialog();
        final AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // Posting to a Handler runs the dialog and the loader restart on a later pass of
                // the current thread's message loop, not inside the retry call itself.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                        getActivity().getSupportLoaderManager().restartLoader(0, null, paymentCallbacks);
                    }
                });
            }
        };
        paymentCallbacks = new GoDoughLoaderCallback<PaymentDetail>(this, retryAction) {

            @Override
            public void onLoadComplete(Loader<PaymentDetail> loader, PaymentDetail newPayment) {
                // Invalidating the menu makes onPrepareOptionsMenu run again now that
                // paymentDetail is set, so date and payee-type checks can hide items.
                paymentDetail = newPayment;
                setupData();
                PaymentDetailFragment.this.getActivity().invalidateOptionsMenu();
                dismissLoadingDialog();
            }

            @Override
            public Loader<PaymentDetail> onCreateLoader(int arg0, Bundle arg1) {

                // Builds the loader from the id and type captured in onAttach.
                return new PaymentDetailLoader(getActivity(), paymentId, paymentTypeStr);
            }

            @Override
            public void onLoadError(Loader loader, GoDoughException error) {
                // After general error handling, the handled-error path runs, so the loading dialog
                // is dismissed in both cases.
                handleGeneralError(error);
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader loader, GoDoughException error) {
                PaymentDetailFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }

        };

        // initLoader reuses an existing loader 0, and its last result, when one already exists;
        // otherwise it creates one through onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(0, null, paymentCallbacks);

    }

    /**
     * Does nothing until a payment has loaded. It fills every view from paymentDetail, then makes
     * the layout visible.
     */
    private void setupData(){
        if (paymentDetail != null){

            // A non-null nickname wins over the payee name. For example, a nickname "Rent" is
            // shown instead of the full payee name, and the full name is shown only when the
            // nickname is null.
            payeeName.setText((paymentDetail.getPayeeDetails().getPayeeNickname() != null) ? paymentDetail.getPayeeDetails().getPayeeNickname() : paymentDetail.getPayeeDetails().getPayeeName());
            payeeType.setText(paymentDetail.getPayeeDetails().getPayeeType());
            paymentStatus.setText(paymentDetail.getPaymentStatus());
            paymentDate.setText(paymentDetail.getFormattedDate());
            paymentAmount.setText(paymentDetail.getFormattedAmount());
            paymentAmount.setTextColor(AmountColors.getColor(paymentDetail.getPaymentAmount()));
            // Chooses one of two label string resources depending on the recurring flag.
            paymentType.setText((paymentDetail.getPaymentRecurring()) ? PaymentsResources.Ids.lbl_payment_reoccuring : PaymentsResources.Ids.lbl_payment_one_time);
            if (paymentDetail.getPaymentRecurring()){
                paymentRecurringSection.setVisibility(View.VISIBLE);
                // The payment date and the recurring info are applied to a fresh
                // RecurrenceSettings. RecurrenceTypes then turns that into readable text.
                RecurrenceSettings settings = new RecurrenceSettings();
                PaymentRecurrenceHelper.applyRecurrence(paymentDetail.getPaymentDates().getDate(), paymentDetail.getRecurringInfo(), settings);
                String details = RecurrenceTypes.getDescription(getActivity(), getResources(), settings, true);
                paymentRecurringDetail.setText(details);

            } else {
                paymentRecurringSection.setVisibility(View.GONE);
            }
            // The check memo row is shown only when isShowCheckMemo says so. Otherwise the row is
            // hidden with GONE, so it takes no space.
            if (isShowCheckMemo()){
                checkMemoSection.setVisibility(View.VISIBLE);
                paymentCheckMemo.setText(paymentDetail.getPaymentNoteInfo().getCheckMemo());
            } else {
                checkMemoSection.setVisibility(View.GONE);
            }
            paymentInternalComment.setText(paymentDetail.getPaymentNoteInfo().getInternalComment());
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry action calls this same method with the same id and type. A retry therefore shows
     * the processing dialog again and starts a new task.
     */
    public void deletePaymentById(final String paymentId, final String paymentType) {
        showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
        DeletePaymentCallback deleteTaskCallback = new DeletePaymentCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                deletePaymentById(paymentId, paymentType);
            }
        });
        deleteTask = new DeletePaymentTask(deleteTaskCallback, paymentId, paymentType);
        deleteTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The id and type come from the hosting activity's intent, not from fragment arguments.
        // They are read here so they are set before the menu and view callbacks use them.
        paymentId = getActivity().getIntent().getStringExtra(PAYMENT_ID);
        paymentTypeStr = getActivity().getIntent().getStringExtra(PAYMENT_TYPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
            // Only an exact, case-sensitive "scheduled" type inflates the edit/delete menu. Other
            // types get no payment actions.
            if (paymentTypeStr.equals("scheduled")){
                inflater.inflate(PaymentsResources.Menus.action_bar_payment_details, menu);
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layout = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payments_details_fragment, container, false);
        // Kept hidden until setupData reveals it.
        layout.setVisibility(View.INVISIBLE);
        payeeName          = (TextView)layout.findViewById(PaymentsResources.Views.payee_name);
        payeeType          = (TextView)layout.findViewById(PaymentsResources.Views.payee_type);
        paymentStatus      = (TextView)layout.findViewById(PaymentsResources.Views.payment_status);
        paymentDateLbl     = (TextView)layout.findViewById(PaymentsResources.Views.payment_date_lbl);
        // The date label text comes from the payment settings, not from the layout.
        paymentDateLbl.setText(paymentsSettings.getBillPayUserDateLabelText());
        paymentDate        = (TextView)layout.findViewById(PaymentsResources.Views.payment_date);
        paymentAmount      = (TextView)layout.findViewById(PaymentsResources.Views.payment_amount);
        paymentType        = (TextView)layout.findViewById(PaymentsResources.Views.payment_type);
        paymentInternalComment = (TextView)layout.findViewById(PaymentsResources.Views.payment_comment);
        paymentRecurringDetail = (TextView)layout.findViewById(PaymentsResources.Views.payment_recurring_detail);
        paymentRecurringSection = (FrameLayout)layout.findViewById(PaymentsResources.Views.recurring_detail_section);
        checkMemoSection = layout.findViewById(PaymentsResources.Views.payments_check_memo_section);
        paymentCheckMemo = (TextView) layout.findViewById(PaymentsResources.Views.payments_check_memo);

        // The loader starts only after every view reference is assigned, because a cached result
        // may be delivered at once, and setupData dereferences all of them.
        initPaymentLoader();

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Launches the edit screen with request code 1 and only the id extra. onActivityResult
        // checks for that same code.
        if (item.getItemId() == PaymentsResources.Views.menu_edit_payment){
            Intent intent = new Intent(GoDoughApp.getAppContext(), PaymentEditFragmentActivity.class);
            intent.putExtra(PAYMENT_ID, paymentId);
            startActivityForResult(intent, 1);
            return true;
        }
        if (item.getItemId() == PaymentsResources.Views.menu_delete_payment){
            // The item is consumed but does nothing until the payment has loaded, because the
            // confirmation text needs the payee name.
            if (paymentDetail == null) {
                return true;
            }
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_ok)));
            buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_cancel)));
            // The full payee name is used here, not the nickname shown on screen.
            String payeeName = paymentDetail.getPayeeDetails().getPayeeName();
            MessageDialog dialog = new MessageDialog(getString(PaymentsResources.Ids.are_you_sure_title), getString(PaymentsResources.Ids.payment_are_you_sure_msg, payeeName), buttons);
            dialog.setListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton dialogButton) {
                    // Only the positive (OK) button deletes. The neutral cancel button just closes
                    // the dialog.
                    if (dialogButton.getId() == DialogInterface.BUTTON_POSITIVE) {
                        deletePaymentById(paymentId, paymentTypeStr);
                    }
                }
            });
            ((AbstractActivity)getActivity()).showDialog(dialog);
            return true;
        }
        // Items not handled here return false so they can be handled elsewhere.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Today is truncated to the start of the day, so a payment dated today is not before it
        // and stays editable. A payment dated yesterday is before it, so both actions are hidden.
        Calendar currentDate = DateFormatter.truncateToDay(Calendar.getInstance());
        // Before the load finishes, paymentDetail is null and nothing is hidden. The menu is
        // invalidated again once data arrives.
        if (paymentTypeStr.equals("scheduled") && paymentDetail != null) {

        // Past payments can be neither edited nor deleted
        if (paymentDetail.getPaymentDates() != null && paymentDetail.getPaymentDates().getDate().before(currentDate)) {
                menu.findItem(PaymentsResources.Views.menu_delete_payment).setVisible(false);
                menu.findItem(PaymentsResources.Views.menu_edit_payment).setVisible(false);
            }
            MenuItem menuItem = menu.findItem(PaymentsResources.Views.menu_edit_payment);
            PaymentSettingsStore paymentSettings = new PaymentSettingsStore();
            // For email payees, only the edit item is hidden when the stored settings disable the
            // email payment feature; delete stays visible. Lowercasing with Locale.US keeps the
            // comparison independent of the device locale.
            if (paymentDetail.getPayeeDetails().getPayeeType().toLowerCase(Locale.US).equals("email")) {
                if (!paymentSettings.getSettings().isEmailPaymentFeatureEnabled()) {
                    menuItem.setVisible(false);
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful edit reloads the payment through the same callbacks. It also marks this
        // activity's own result OK, so its caller sees the change.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            showLoadingDialog();
            getActivity().getSupportLoaderManager().restartLoader(0, null, paymentCallbacks);
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Returns true only when the payee type equals "check" ignoring case and the user is not a
     * business user. For example, "Check" for a personal user gives true. Call it only after
     * paymentDetail has loaded, because it dereferences paymentDetail.
     */
    public boolean isShowCheckMemo() {
        boolean isCheckPayee = paymentDetail.getPayeeDetails().getPayeeType().toUpperCase().equals("check".toUpperCase()) ;
            if(!paymentsSettings.isIpayBusinessUser() && isCheckPayee ) {
                return true;
            } else {
                return false;
            }
    }
}
