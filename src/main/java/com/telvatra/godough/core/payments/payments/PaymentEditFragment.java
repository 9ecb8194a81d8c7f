/*
 * Edits an existing scheduled payment. On first creation the fragment loads the payment detail
 * (loader id 0) and fills the form from it. One-time payments then load selectable dates for the
 * payee, while recurring payments show a child recurrence fragment that reports its rule through
 * onRecurrenceSet. Save builds a PaymentsEditPayment from the views and runs it through
 * submitData. SubmitCallback then shows a confirmation or an error, or, when the server asks for
 * MFA, starts an MFA service check; processMFAResponse and onActivityResult later resubmit the
 * same stored request. The fields paymentDetail, processDate, recurrenceRule, updatePayment,
 * submitTask and mfaTaskRunning are shared between these steps, and onStart uses the last two to
 * restore progress or replay a finished result.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentFuture;
import com.telvatra.godough.core.payments.model.PaymentNoteInfo;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFragment;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceSettings;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceTypes;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PaymentEditFragment extends GoDoughFloatingActionButtonFragment implements PaymentRecurrenceFragment.OnRecurrenceSetListener {

    /**
     * Action set on the intent sent to the MFA service, prefixed with this class's simple name.
     */
    protected static final String ACTION_CHECK_MFA = PaymentEditFragment.class.getSimpleName() + ".ACTION_CHECK_MFA";
    /**
     * Request code for the MFA screen; onActivityResult resubmits updatePayment when this code
     * returns RESULT_OK.
     */
    public static final int MFA_REDIRECT = 0;
    /**
     * Intent extra key that onAttach reads to get the id of the payment being edited.
     */
    public static final String PAYMENT_ID = "PAYMENT_ID";
    /**
     * Loader id for the payee's date list; it must differ from 0, which the payment detail loader
     * uses on the same activity loader manager.
     */
    private int LOADER_ID_DATES = 3;
    private TextView payeeName;
    private TextView payeeType;
    private TextView paymentStatus;
    private TextView paymentDate;
    private TextView paymentType;
    private TextView lblPaymentDate;
    private TextView lblPaymentType;
    private TextView paymentSummary;
    private LinearLayout paymentSummarySection;
    private View checkMemoSection;
    private EditText paymentCheckMemo;
    private EditText paymentInternalComment;
    private FeatureDollarAmountEditText paymentAmount;
    private ActionButton saveButton;

    private PaymentRecurrenceFragment recurrenceFrag;

    /**
     * Chosen processing date, seeded from the loaded payment in setupData or picked in the
     * calendar dialog. Null means no valid date, which fails validation; submitPayment reads its
     * date, so it must be set before saving.
     */
    private GoDoughProcessDate processDate;

    /**
     * Rule string last reported by the recurrence fragment; stays null until onRecurrenceSet is
     * called.
     */
    private String recurrenceRule;

    /**
     * Last request built by submitPayment, kept so the MFA paths can resubmit exactly the same
     * request.
     */
    PaymentsEditPayment updatePayment;
    /**
     * Settings are loaded once, when the fragment object is constructed.
     */
    private PaymentsSettings paymentsSettings = PaymentsSettings.load();
    private String paymentId;
    protected DeletePaymentTask deleteTask;
    protected EditPaymentTask submitTask;

    /**
     * Calendars taken from dateList in the same order; these are the only days the calendar dialog
     * allows.
     */
    private List<Calendar> validDates;
    private List<PaymentPaymentDate> dateList;
    private PaymentDetail paymentDetail;
    /**
     * Set to the same loaded object as paymentDetail; hasAnyInputChanged compares the current
     * inputs against it.
     */
    private PaymentDetail originalPaymentDetail;
    GoDoughLoaderCallback<PaymentDetail> paymentCallbacks;

    private String paymentTypeStr;

    /**
     * True from checkMFA until processMFAResponse, so onStart can reshow the processing dialog
     * while the check is pending.
     */
    private Boolean mfaTaskRunning = false;
    /**
     * Set to this in onCreate; processMFAResponse resubmits through it.
     */
    private PaymentEditFragment paymentEditFragment;

    /**
     * Starts the MFA service by the class name registered for the MFA key, with ACTION_CHECK_MFA;
     * the flag it sets is cleared again in processMFAResponse.
     */
    private void checkMFA() {
        // Set before the service starts, so a restart of the fragment in between still shows the
        // processing dialog.
        mfaTaskRunning = true;
        Intent i = new Intent();
        i.setClassName(GoDoughApp.getAppPackageName(), ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.MFA));
        i.setAction(ACTION_CHECK_MFA);
        getActivity().startService(i);
    }

    /**
     * Shows an error dialog when no dates were loaded; otherwise it opens a calendar limited to
     * validDates and no earlier than now.
     */
    private synchronized void chooseProcessDate() {
        if (dateList == null || dateList.isEmpty()) {
            ((AbstractActivity) getActivity()).showDialog(
                    getString(PaymentsResources.Ids.dg_error_title),
                    getString(PaymentsResources.Ids.lbl_no_dates));
        } else {
            // don't do anything if the dialog is already displayed
            if (getFragmentManager().findFragmentByTag("SELECT_DIALOG") != null) {
                return;
            }
            // The tag given at show time is what the check above looks for, so a second tap while
            // the dialog is open does nothing.
            final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
            dialog.setTitle(getString(PaymentsResources.Ids.select_date));
            if (processDate != null) {
                // Preselects the current date so the user sees what is already scheduled.
                dialog.setSelectedDate(processDate.getDate());
            }
            dialog.setMinimumDate(Calendar.getInstance());
            dialog.setValidDates(validDates);
            dialog.setOnDateChosen(new DateChosenListener() {
                @Override
                public void onDateChosen(Calendar date) {
                    // Clears the date first, then matches the picked day against dateList by
                    // calendar day. If no entry matches, processDate stays null and the label
                    // falls back to the select-date prompt.
                    processDate = null;
                    if (dateList != null) {
                        for (PaymentPaymentDate checkDate : dateList) {
                            if (CalendarUtils.isSameDay(checkDate.getDate(), date)) {
                                processDate = checkDate;
                                break;
                            }
                        }
                    }
                    // Refreshes the label and recomputes whether save is enabled before the dialog
                    // closes.
                    updatePaymentDate();
                    dialog.dismiss();
                }

            });
            dialog.show(getFragmentManager(), "SELECT_DIALOG");
        }
    }

    /**
     * Loads the dates the payee can be paid on. It needs paymentDetail to be set, because the
     * loader is built from its payee id, and setupData calls it only for one-time payments.
     */
    private void initDatesLoader() {
        showLoadingDialog("Loading...");
        AbstractActivity.RetryAction onRetry = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry is posted to a handler so the destroy and re-init run after the
                // current callback returns. The old loader is destroyed first because initLoader
                // would otherwise reuse the existing loader with this id.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_DATES);
                        initDatesLoader();
                    }
                });
            }
        };
        GoDoughLoaderCallback<PaymentsAccountsDates> cache = new GoDoughLoaderCallback<PaymentsAccountsDates>(this, onRetry) {

            @Override
            public Loader<PaymentsAccountsDates> onCreateLoader(int id, Bundle args) {
                // The loader is keyed by the loaded payment's payee id; the third argument is
                // passed as null.
                return new PaymentsAccountsDatesLoader(getActivity(), paymentDetail.getPayeeId(), null);
            }

            @Override
            public void onLoaderReset(Loader<PaymentsAccountsDates> loader) {
            }

            @Override
            public void onLoadComplete(Loader<PaymentsAccountsDates> loader, PaymentsAccountsDates data) {
                dismissLoadingDialog();
                // When the result is null or empty, dateList is replaced but validDates and the
                // label keep their previous state, so chooseProcessDate shows the no-dates error.
                dateList = data.getPaymentPaymentDates();
                if (dateList != null && !dateList.isEmpty()) {
                    updatePaymentDate();
                    // Sized to dateList, one calendar per entry; for example three payment dates
                    // give three selectable days.
                    validDates = new ArrayList<>(dateList.size());
                    for (PaymentPaymentDate date : dateList) {
                        validDates.add(date.getDate());
                    }
                }
            }

            @Override
            public void onLoadError(Loader<PaymentsAccountsDates> loader, GoDoughException e) {
                // Reports the error through the shared handler, then reuses the handled path to
                // close the loading dialog.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader<PaymentsAccountsDates> loader, GoDoughException e) {
                dismissLoadingDialog();
            }
        };
        // Registered on the activity's loader manager; if a loader with this id already exists,
        // initLoader reuses it instead of creating a new one.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_DATES, null, cache);
    }

    /**
     * Loads the payment detail under loader id 0, using the id and type set in onAttach.
     */
    private void initPaymentLoader() {

        showLoadingDialog();

        AbstractActivity.RetryAction onRetry = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Destroys loader 0 so the following initLoader builds a fresh loader
                        // instead of reusing the failed one.
                        getActivity().getSupportLoaderManager().destroyLoader(0);
                        initPaymentLoader();
                    }
                });
            }
        };

        paymentCallbacks = new GoDoughLoaderCallback<PaymentDetail>(this, onRetry) {

            @Override
            public Loader<PaymentDetail> onCreateLoader(int id, Bundle args) {
                // paymentTypeStr is always "scheduled", as set in onAttach.
                return new PaymentDetailLoader(getActivity(), paymentId, paymentTypeStr);
            }

            @Override
            public void onLoaderReset(Loader<PaymentDetail> loader) {
            }

            @Override
            public void onLoadComplete(Loader<PaymentDetail> loader, PaymentDetail data) {
                // Both fields point to the same loaded object, which is the baseline that later
                // edits are compared with.
                originalPaymentDetail = data;
                paymentDetail = data;

                // setupData runs before initRecurrenceData so the recurrence fragment is already
                // shown when its start date and model are set.
                setupData();
                initRecurrenceData();

                // The options menu is rebuilt now that payment data exists.
                getActivity().invalidateOptionsMenu();
                dismissLoadingDialog();

                // When the email payment feature is off and the payee type is "email" (compared in
                // lower case with Locale.US), a blocking dialog is shown that closes the screen.
                if (!new PaymentSettingsStore().getSettings().isEmailPaymentFeatureEnabled() && data.getPayeeDetails().getPayeeType().toLowerCase(Locale.US).equals("email")) {
                    showNoEmailPayeesDialog();
                }
            }

            @Override
            public void onLoadError(Loader<PaymentDetail> loader, GoDoughException e) {
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader<PaymentDetail> loader, GoDoughException e) {
                dismissLoadingDialog();
            }

        };

        // onActivityResult restarts this same loader id with the same callbacks to reload after an
        // edit elsewhere.
        getActivity().getSupportLoaderManager().initLoader(0, null, paymentCallbacks);

    }

    /**
     * Fills the recurrence fragment only for recurring payments and only when the child fragment
     * was found in the layout.
     */
    private void initRecurrenceData() {
        if (recurrenceFrag != null && paymentDetail.getPaymentRecurring()) {
            recurrenceFrag.setStartDate(paymentDetail.getPaymentDates().getDate());
            recurrenceFrag.setRecurrenceModel(paymentDetail.getRecurringInfo());
        }
    }

    /**
     * True only when the payee type equals "check" ignoring case and isIpayBusinessUser is false;
     * for example, type "Check" for a non-business user gives true.
     */
    private boolean isShowCheckMemo() {
        boolean isWebApiIsCheck = paymentDetail.getPayeeDetails().getPayeeType().toUpperCase().equals("check".toUpperCase());
        return !paymentsSettings.isIpayBusinessUser() && isWebApiIsCheck;
    }

    /**
     * Does nothing for a null or empty rule. Otherwise it builds settings from the rule and a
     * start date, then shows the summary text.
     */
    private void setRecurrenceSummary() {
        if (recurrenceRule != null && recurrenceRule.length() > 0) {
            RecurrenceSettings settings = new RecurrenceSettings();
            Calendar paymentDate = Calendar.getInstance();
            // this.paymentDate is the date TextView, shadowed here by the local Calendar. The
            // payment's own date is used only when that view exists and the date is non-null;
            // otherwise the start date is now.
            if (this.paymentDate != null) {
                if (paymentDetail.getPaymentDates().getDate() != null) {
                    paymentDate = paymentDetail.getPaymentDates().getDate();
                }
            }
            settings.setStartDate(paymentDate);
            settings.setRecurrenceRule(recurrenceRule);

            String rule = RecurrenceTypes.getSummary(getActivity(), getResources(), settings, true);
            paymentSummary.setText(rule);
        }
    }

    /**
     * Binds paymentDetail to the views and does nothing while it is null; it is called after the
     * load, and again from onCreateView when there is a saved bundle.
     */
    private void setupData() {
        if (paymentDetail != null) {
            // Shows the payee nickname when it is non-null, else the payee name.
            payeeName.setText(paymentDetail.getPayeeDetails().getPayeeNickname() != null ? paymentDetail.getPayeeDetails().getPayeeNickname() : paymentDetail.getPayeeDetails().getPayeeName());
            payeeType.setText(paymentDetail.getPayeeDetails().getPayeeType());
            paymentStatus.setText(paymentDetail.getPaymentStatus());
            paymentDate.setText(paymentDetail.getFormattedDate());
            // Seeds the selection from the loaded payment, so an unchanged date still passes
            // validation.
            processDate = paymentDetail.getPaymentDates();

            // For a recurring payment the date is greyed out and gets no click listener, the type
            // label is shown in primary color, and the recurrence editor and summary become
            // visible.
            if (paymentDetail.getPaymentRecurring()) {
                paymentDate.setTextColor(getResources().getColor(PaymentsResources.Colors.inactiveText));
                lblPaymentDate.setTextColor(getResources().getColor(PaymentsResources.Colors.inactiveText));
                lblPaymentType.setTextColor(getResources().getColor(PaymentsResources.Colors.primaryText));
                paymentType.setTextColor(getResources().getColor(PaymentsResources.Colors.primaryText));

                // Allowing state loss lets this commit run even after the activity has saved its
                // state.
                getChildFragmentManager().beginTransaction().show(recurrenceFrag).commitAllowingStateLoss();
                paymentSummarySection.setVisibility(View.VISIBLE);
            } else {
                // For a one-time payment the selectable dates are loaded and tapping the date
                // opens the picker.
                initDatesLoader();
                paymentDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseProcessDate();
                    }
                });
            }

            if (isShowCheckMemo()) {
                checkMemoSection.setVisibility(View.VISIBLE);
                // Fills the memo only when the section is visible; submitPayment applies the same
                // check when it sends the memo.
                paymentCheckMemo.setText(paymentDetail.getPaymentNoteInfo().getCheckMemo());
            } else {
                checkMemoSection.setVisibility(View.GONE);
            }
            paymentAmount.setText(paymentDetail.getFormattedAmount());
            // Shows the recurring or one-time label by resource id, depending on the loaded flag.
            paymentType.setText((paymentDetail.getPaymentRecurring()) ? PaymentsResources.Ids.lbl_payment_reoccuring : PaymentsResources.Ids.lbl_payment_one_time);
            paymentInternalComment.setText(paymentDetail.getPaymentNoteInfo().getInternalComment());
        }
    }

    /**
     * Shows a non-cancelable message whose OK button finishes the activity, so the user cannot
     * edit a payment to an email payee while that feature is off.
     */
    private void showNoEmailPayeesDialog() {
        List<DialogBuilder.DialogButton> buttonList = new ArrayList<>();
        buttonList.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(ResourceIds.CoreStringIds.btn_ok)));
        DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(PaymentsResources.Ids.payments_no_email_payess_dialog), buttonList);
        dialog.setButtonListener(new DialogBuilder.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
                if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
                    getActivity().finish();
                }
            }
        });
        ((AbstractActivity) getActivity()).showNonCancelableDialog(dialog);
    }


    /**
     * Returns null when the input is valid, otherwise a list of messages, and sets or clears each
     * field's error. For example, an empty amount with a date chosen gives ["Amount required"],
     * sets the amount error and clears the date error.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        boolean shouldError = false;

        ArrayList<String> errorsList = new ArrayList<>();

        if (paymentAmount.getText() == null || paymentAmount.getText().length() == 0) {
            shouldError = true;
        }

        if (shouldError) {
            errorsList.add("Amount required");
        }
        paymentAmount.setError((shouldError) ?
                getString(PaymentsResources.Ids.payments_warning_amount) : null);
        // The flag is reset so the date check does not inherit the amount result.
        shouldError = false;


        if (processDate == null) {
            shouldError = true;
        }

        if (shouldError) {
            errorsList.add("Date required");
        }
        paymentDate.setError((shouldError) ?
                getString(PaymentsResources.Ids.payments_warning_date) : null);

        // Null, not an empty list, is what signals valid input here.
        if (errorsList.size() == 0) {
            errorsList = null;
        }
        return errorsList;
    }

    @Override
    public ActionButton getContinueActionButton() {
        return saveButton;
    }

    @Override
    public void onRecurrenceSet(String rule) {
        recurrenceRule = rule;
        setRecurrenceSummary();
    }

    /**
     * Builds the edited scheduled payment from the current views and the loaded detail, stores it
     * in updatePayment and submits it. processDate must be non-null at this point.
     */
    private void submitPayment() {
        final PaymentFuture payment = new PaymentFuture();
        payment.setPaymentDate(processDate.getDate());
        // The amount is taken in cents from the amount widget.
        payment.setPaymentAmount(paymentAmount.getCents());

        // Takes the note info from paymentDetail, sets the memo (null when the memo section is
        // hidden) and the comment on it, then attaches it to the request.
        PaymentNoteInfo tmpPaymentNoteInfo = paymentDetail.getPaymentNoteInfo();
        tmpPaymentNoteInfo.setCheckMemo(isShowCheckMemo() ? paymentCheckMemo.getText().toString() : null);
        tmpPaymentNoteInfo.setInternalComment(paymentInternalComment.getText().toString());
        payment.setPaymentNoteInfo(tmpPaymentNoteInfo);

        PaymentRecurringInfo recurringInfo;
        // New recurring info is built only when the payment is recurring and the user has set a
        // rule; otherwise the loaded recurring info is sent as is.
        if (paymentDetail.getPaymentRecurring() && recurrenceRule != null) {
            RecurrenceSettings settings = new RecurrenceSettings();
            settings.setStartDate(paymentDetail.getPaymentDates().getDate());
            settings.setRecurrenceRule(recurrenceRule);
            recurringInfo = RecurrenceTypes.buildRecurringInfo(getActivity(), getResources(), settings);
        } else {
            recurringInfo = paymentDetail.getRecurringInfo();
        }
        payment.setRecurringInfo(recurringInfo);
        // The pay-from account, payee and recurring flag always come from the loaded detail; this
        // screen cannot change them.
        payment.setPayFromAccountId(paymentDetail.getPayFromAccountInfo().getAccount().getId());
        payment.setPayeeId(paymentDetail.getPayeeId());
        payment.setPaymentRecurring(paymentDetail.getPaymentRecurring());

        // Kept in the field so that both the MFA success path and the retry path resubmit this
        // exact request.
        updatePayment = new PaymentsEditPayment();
        updatePayment.setPaymentId(paymentId);
        updatePayment.setScheduledPayment(payment);

        submitData(updatePayment);
    }

    /**
     * Shows the select-date prompt when processDate is null, else the date's text, and then
     * re-enables or disables save from isInputComplete.
     */
    private void updatePaymentDate() {
        paymentDate.setText((processDate == null) ? getString(PaymentsResources.Ids.select_date) :
                processDate.getText());
        getContinueActionButton().setEnabled(isInputComplete());
    }

    /**
     * True when the date, the amount in cents or the internal comment differs from the loaded
     * payment. For a recurring payment it also compares settings built from the original recurring
     * info with the current rule. The check memo is not compared, and processDate and
     * originalPaymentDetail must be non-null.
     */
    public boolean hasAnyInputChanged() {
        if (processDate.getDate().equals(originalPaymentDetail.getPaymentDates().getDate()) &&
                paymentAmount.getCents() == paymentDetail.getPaymentAmount() &&
                paymentDetail.getPaymentNoteInfo().getInternalComment().equals(paymentInternalComment.getText().toString())) {
            if (paymentDetail.getPaymentRecurring()) {
                RecurrenceSettings recurrence = new RecurrenceSettings();
                recurrence.setStartDate(originalPaymentDetail.getPaymentDates().getDate());
                // The recurrence fragment converts the original recurring info into settings, so
                // both sides are compared in the same form.
                recurrenceFrag.copyRecurringInfoToRecurrence(originalPaymentDetail.getRecurringInfo(), recurrence);

                RecurrenceSettings newRecurrence = new RecurrenceSettings();
                newRecurrence.setStartDate(paymentDetail.getPaymentDates().getDate());
                newRecurrence.setRecurrenceRule(recurrenceRule);
                // The comparison relies on RecurrenceSettings.equals covering the start date and
                // the rule.
                if (!newRecurrence.equals(recurrence)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A successful MFA return resubmits the stored request, and a cancel tells the activity not to
     * reset its fields. Request code 1 with RESULT_OK reloads the payment and marks the activity's
     * result as OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MFA_REDIRECT) {
            if (resultCode == Activity.RESULT_OK) {
                submitData(updatePayment);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((GoDoughTransactionActivity) getActivity()).setResetFields(false);
            }
        } else {
            if(resultCode == Activity.RESULT_OK && requestCode == 1) {
                getActivity().getSupportLoaderManager().restartLoader(0, null, paymentCallbacks);
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The payment id comes from the launching intent; the type is fixed to "scheduled" for the
        // detail loader.
        paymentId = getActivity().getIntent().getStringExtra(PAYMENT_ID);
        paymentTypeStr = "scheduled";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A reference to this fragment, used later by processMFAResponse.
        paymentEditFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        LinearLayout content = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payment_edit_fragment, container, false);

        payeeName = (TextView) content.findViewById(PaymentsResources.ViewIds.payee_name);
        payeeType = (TextView) content.findViewById(PaymentsResources.ViewIds.payee_type);

        paymentStatus = (TextView) content.findViewById(PaymentsResources.ViewIds.payment_status);

        lblPaymentDate = (TextView) content.findViewById(PaymentsResources.ViewIds.lbl_payment_date);
        lblPaymentDate.setText(paymentsSettings.getBillPayUserDateLabelText());
        paymentDate = (TextView) content.findViewById(PaymentsResources.ViewIds.payment_date);

        paymentAmount = (FeatureDollarAmountEditText) content.findViewById(PaymentsResources.ViewIds.amount_edit);
        paymentAmount.addTextChangedListener(continueTw);

        lblPaymentType = (TextView) content.findViewById(PaymentsResources.ViewIds.lbl_payment_type);
        paymentType = (TextView) content.findViewById(PaymentsResources.ViewIds.payment_type);
        // The recurrence editor is a child fragment declared in the layout; it is found here,
        // given this as listener, and hidden at once.
        recurrenceFrag = (PaymentRecurrenceFragment) getChildFragmentManager().findFragmentById(PaymentsResources.ViewIds.recurrence_fragment);
        recurrenceFrag.setOnRecurrenceSetListener(this);
        // hide the fragment. should only ever show when paymentDetail.getPaymentRecurring() equals true
        getChildFragmentManager().beginTransaction().hide(recurrenceFrag).commitAllowingStateLoss();

        paymentSummary = (TextView) content.findViewById(PaymentsResources.ViewIds.payment_summary);
        paymentSummarySection = (LinearLayout) content.findViewById(PaymentsResources.ViewIds.payment_summary_section);

        checkMemoSection = content.findViewById(PaymentsResources.ViewIds.payments_check_memo_section);
        paymentCheckMemo = (EditText) checkMemoSection.findViewById(PaymentsResources.ViewIds.payments_check_memo);

        paymentInternalComment = (EditText) content.findViewById(PaymentsResources.ViewIds.payment_comment);

        saveButton = (ActionButton) content.findViewById(PaymentsResources.ViewIds.btn_save_payment);
        // Save starts disabled; updatePaymentDate enables it once isInputComplete holds.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });

        ActionButton cancelButton = (ActionButton) content.findViewById(PaymentsResources.ViewIds.btn_cancel_payment);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // A fresh creation starts the detail loader; with a saved bundle only the existing
        // paymentDetail is bound again.
        if (bundle == null) {
            initPaymentLoader();
        } else {
            setupData();
        }
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mfaTaskRunning) {
            showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
        } else if (submitTask != null) {
            if (submitTask.isFinished()) {
                if (submitTask.hasError()) {
                    submitTask.getCallback().onError(submitTask.getError());
                } else {
                    submitTask.getCallback().onResult(submitTask.getResult());
                }
            } else {
                showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
            }
        }
    }

    /**
     * Clears the MFA flag. When the service result carries data, the MFA screen is opened with the
     * service's extras under MFA_REDIRECT; otherwise the stored request is resubmitted directly.
     */
    public void processMFAResponse(Intent intent) {
        mfaTaskRunning = false;
        dismissLoadingDialog();
        if (intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false)) {
            Intent myIntent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MFA);
            myIntent.putExtras(intent);
            startActivityForResult(myIntent, MFA_REDIRECT);
        } else {
            paymentEditFragment.submitData(updatePayment);
        }
    }

    /**
     * Shows the processing dialog and runs a new EditPaymentTask for the request, replacing
     * submitTask. Its retry action submits the same request again.
     */
    public void submitData(final PaymentsEditPayment updatePayment) {
        showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
        SubmitCallback callback = new SubmitCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // retry
                submitData(updatePayment);
            }
        });
        submitTask = new EditPaymentTask(callback, updatePayment);
        submitTask.execute();
    }

    /**
     * Retry action that restarts the MFA service check rather than the submit itself.
     */
    public AbstractActivity.RetryAction getRunnable() {
        return new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                checkMFA();
            }
        };
    }

    /**
     * Handles the submit result on this fragment, and clears submitTask once the outcome has been
     * handled.
     */
    private class SubmitCallback extends RetryableFragmentTask<PaymentsStatus> {

        public SubmitCallback(Fragment fragment, AbstractActivity.RetryAction onRetry) {
            super(fragment, onRetry);
        }

        @Override
        public void onProgress(Integer progress) {

        }

        @Override
        public void onResult(PaymentsStatus result) {
            dismissLoadingDialog();
            // Success clears the task and shows the confirmation screen. A failed status clears it
            // only when an activity is attached, and shows the server message.
            if (result.isWasSuccessful()) {
                submitTask = null;
                showConfirmation(result);
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    submitTask = null;
                    activity.showDialog(
                            getString(PaymentsResources.Ids.dg_error_title),
                            result.getMessage());
                }
            }
        }

        @Override
        public boolean onError(GoDoughException error) {
            // The activity is cast to PaymentEditFragmentActivity, so this callback assumes that
            // host.
            PaymentEditFragmentActivity activity = (PaymentEditFragmentActivity) getActivity();
            if (activity != null) {
                // An MFA redirect is recognised when the error is a DetailedException whose
                // message, upper-cased with Locale.US, maps to the MFA redirect type; the loading
                // dialog is then kept up while the MFA check starts.
                if ((error instanceof DetailedException) && (GoDoughRedirect.RedirectType.fromString(error.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA)) {
                    activity.setResetFields(false);
                    checkMFA();
                } else {
                    dismissLoadingDialog();
                    // A generic error dialog is shown only when the base class did not handle the
                    // error itself.
                    if (!super.onError(error)) {
                        activity.showDialog(new DialogBuilder.MessageDialog(
                                getString(PaymentsResources.Ids.dg_error_title),
                                error.getMessage()));
                    }
                }
                submitTask = null;
            }
            // Always reports the error as handled; submitTask is cleared only when an activity is
            // attached.
            return true;
        }

        /**
         * Shows a confirmation screen whose view is built from the submitted request (id, amount,
         * comment, memo, date) and from the loaded payee and account details.
         */
        public void showConfirmation(final PaymentsStatus result) {
            GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
            if (activity != null) {
                List<DialogBuilder.DialogButton> buttons = new ArrayList<>();
                buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_ok)));
                DialogBuilder.DialogContentView contentView = new DialogBuilder.DialogContentView() {

                    @Override
                    public View createView() {
                        View content = LayoutInflater.from(getContext()).inflate(PaymentsResources.Layouts.payment_submitted, new RelativeLayout(getActivity()), false);
                        TextView text = (TextView) content.findViewById(PaymentsResources.ViewIds.confirm_number);
                        // The confirmation number shown is the edited payment's id from the
                        // request.
                        text.setText(updatePayment.getPaymentId());

                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.payee);
                        text.setText((paymentDetail.getPayeeDetails().getPayeeNickname() != null) ? paymentDetail.getPayeeDetails().getPayeeNickname() : paymentDetail.getPayeeDetails().getPayeeName());

                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.account);
                        text.setText(paymentDetail.getPayFromAccountInfo().getAccount().getName());

                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.amount);
                        text.setText(AmountColors.formatAmount(updatePayment.getScheduledPayment().getPaymentAmount()));

                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.comment);
                        text.setText(updatePayment.getScheduledPayment().getPaymentNoteInfo().getInternalComment());

                        View checkMemo = content.findViewById(PaymentsResources.ViewIds.payments_check_memo_section);
                        // Uses the same memo rule as the form, so the memo appears only when it
                        // was sent.
                        if (isShowCheckMemo()) {
                            checkMemo.setVisibility(View.VISIBLE);
                            text = (TextView) content.findViewById(PaymentsResources.ViewIds.payments_check_memo);
                            text.setText(updatePayment.getScheduledPayment().getPaymentNoteInfo().getCheckMemo());
                        } else {
                            checkMemo.setVisibility(View.GONE);
                        }

                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.submit_date);
                        // The submit date is the current time when the view is created; the
                        // scheduled date comes from the request.
                        text.setText(AmountColors.formatDate(Calendar.getInstance()));
                        TextView lblSchedDate = (TextView) content.findViewById(PaymentsResources.ViewIds.lbl_scheduled_date);
                        lblSchedDate.setText(paymentsSettings.getBillPayUserDateLabelText());
                        text = (TextView) content.findViewById(PaymentsResources.ViewIds.scheduled_date);
                        text.setText(AmountColors.formatDate(updatePayment.getScheduledPayment().getPaymentDate()));

                        return content;
                    }
                };

                DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(PaymentsResources.Ids.payments_title_payment_confirmation), contentView, buttons);
                // The confirmation is shown in the layout container by the transaction activity
                // instead of as a plain dialog.
                activity.showConfirmationScreen(PaymentsResources.ViewIds.layout, dialog);
            }
        }

    }
}
