/*
 * Runs a form for scheduling one bill-pay payment to the payee passed in through the fragment
 * arguments. Once the view is built, a loader fetches the payer's accounts and the allowed payment
 * dates, and these fill the account spinner and the calendar picker. The user's choices go into
 * shared fields (selectedAccount, paymentDate, recurrenceRule). On submit they are packed into
 * newPayment and sent by an AddPaymentTask. If the server answers with an MFA redirect, checkMFA
 * starts the MFA service. processMFAResponse then either opens the MFA screen for a result or
 * resubmits newPayment, and onActivityResult resubmits it after a successful MFA screen.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.adapter.ProcessDateSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PaymentFuture;
import com.telvatra.godough.core.payments.model.PaymentNoteInfo;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentsAccountsDates;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payments.recurrence.PaymentRecurrenceFragment;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceSettings;
import com.telvatra.godough.core.payments.payments.recurrence.RecurrenceTypes;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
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

/**
 * Lets the user schedule a payment to a payee.
 */
public class PaymentAddFragment extends GoDoughFloatingActionButtonFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PaymentRecurrenceFragment.OnRecurrenceSetListener {
    public static final String TAG = PaymentAddFragment.class.getSimpleName();
    /**
     * Request code for the MFA screen started in processMFAResponse, and matched again in
     * onActivityResult.
     */
    public static final int MFA_REDIRECT = 100;
    /**
     * Intent action that checkMFA sends to the MFA service.
     */
    protected static final String ACTION_CHECK_MFA = PaymentAddFragment.class.getSimpleName() + ".ACTION_CHECK_MFA";
    /**
     * Bundle key that getInstance writes the payee under and onCreate reads it back with; both go
     * through this constant, so they always agree.
     */
    private static final String PAYEE_INFORMATION = "PAYEE_INFORMATON";
    /**
     * The submit now in flight. submitData sets it, and the result and error callbacks clear it.
     * onStart uses it to deliver a result that finished while the fragment was stopped.
     */
    protected AddPaymentTask submitTask;
    private BillPayPayees payee;
    private TextView paymentDateLbl;
    private Spinner paymentDateSpinner;
    /**
     * Allowed payment dates from the loader. It is null until the load completes, and
     * chooseProcessDate refuses to open the calendar while it is null or empty.
     */
    private List<PaymentPaymentDate> dateList;
    private EditText paymentInternalComment;
    private EditText paymentCheckMemo;
    private ActionButton submitButton;
    private ActionButton resetButton;
    private FeatureDollarAmountEditText paymentAmount;
    /**
     * Loader ID passed to restartLoader, so every reload replaces the previous accounts/dates
     * loader.
     */
    private int LOADER_ID_ACCOUNTS = 2;
    /**
     * Position 0 is always a "select account" placeholder, so real accounts sit at positions 1 and
     * up.
     */
    private BaseSpinnerAdapter<GoDoughAccount> accountAdapter;
    private Spinner accountsSpinner;
    private List<GoDoughAccount> accountList;
    private GoDoughAccount selectedAccount;
    private Switch paymentRecurring;
    private RelativeLayout layout;
    /**
     * Loaded once when the fragment is constructed and read by the memo, date-spinner and
     * confirmation code.
     */
    private PaymentsSettings paymentsSettings = PaymentsSettings.load();
    /**
     * The chosen date. It is null when nothing is chosen or when the picked calendar day matched
     * no loaded date.
     */
    private GoDoughProcessDate paymentDate;
    /**
     * Rule string reported by the recurrence editor through onRecurrenceSet. It is only used while
     * the recurring switch is on and the string is non-empty.
     */
    private String recurrenceRule;
    private TextView paymentSummary;
    private PaymentRecurrenceFragment recurrenceFrag;
    /**
     * The Calendar of each entry in dateList, in the same order, given to the calendar dialog as
     * the selectable days.
     */
    private List<Calendar> validDates;
    /**
     * True from checkMFA until processMFAResponse. While it is set, onStart keeps the progress
     * dialog up and does not replay submitTask.
     */
    private Boolean mfaTaskRunning = false;
    /**
     * Last payment built by submitPayment. The MFA paths resubmit this same object and the
     * confirmation dialog reads its values.
     */
    PaymentsAddPayment newPayment;
    /**
     * Self reference set in onCreate and used by processMFAResponse to resubmit.
     */
    private PaymentAddFragment paymentAddFragment;

    /**
     * Factory that stores the payee in the arguments bundle, so onCreate can read it back,
     * including after the framework recreates the fragment.
     */
    public static PaymentAddFragment getInstance(BillPayPayees payees) {
        PaymentAddFragment paymentAddFragment = new PaymentAddFragment();
        Bundle data = new Bundle();
        data.putSerializable(PAYEE_INFORMATION, payees);
        paymentAddFragment.setArguments(data);

        return paymentAddFragment;
    }

    /**
     * Marks MFA as in progress and starts the MFA service under ACTION_CHECK_MFA. The service
     * class name is looked up through the ServiceClassNames registry. processMFAResponse is what
     * clears the flag again.
     */
    private void checkMFA() {
        mfaTaskRunning = true;

        Intent mfaServiceIntent = new Intent();
        mfaServiceIntent.setClassName(GoDoughApp.getAppContext(), ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.MFA));
        mfaServiceIntent.setAction(ACTION_CHECK_MFA);
        getActivity().startService(mfaServiceIntent);
    }

    /*
    chooseProcessDate gives the user the calendar dialog in order to choose whatever date
    they want to use.
     */

    private synchronized void chooseProcessDate() {
        // Without loaded dates there is nothing to pick, so an error dialog is shown instead of
        // the calendar.
        if (dateList == null || dateList.isEmpty()) {
            ((AbstractActivity) getActivity()).showDialog(getString(PaymentsResources.string.dg_error_title), getString(PaymentsResources.string.lbl_no_dates));
            return;
        }

        // The tag lookup stops repeated taps from stacking a second calendar dialog on the first.
        if (getFragmentManager().findFragmentByTag("SELECT_DIALOG") == null) {
            final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
            dialog.setTitle(getString(PaymentsResources.string.select_date));
            // Opens the calendar on the current choice when there is one.
            if (paymentDate != null) {
                dialog.setSelectedDate(paymentDate.getDate());
            }
            // Today is the earliest day, and only validDates are selectable within that range.
            dialog.setMinimumDate(Calendar.getInstance());
            dialog.setValidDates(validDates);
            dialog.setOnDateChosen(new DateChosenListener() {
                @Override
                public void onDateChosen(Calendar date) {
                /*
                Once we choose the date then we find the payment date from the loaded
                list that falls on the same day.
                 */
                    paymentDate = null;
                    // paymentDate is reset to null first, then the first loaded entry on the same
                    // day wins. For example, picking a day that has no entry leaves it null, so
                    // the spinner shows its prompt and the continue button stays off.
                    if (dateList != null) {
                        for (PaymentPaymentDate mDate : dateList) {
                            if (CalendarUtils.isSameDay(mDate.getDate(), date)) {
                                paymentDate = mDate;
                                break;
                            }
                        }
                    }
                    // Refreshes the date spinner, the continue button and the recurrence summary
                    // for the new choice.
                    updateBillPayPaymentDate();
                    dialog.dismiss();
                }
            });
            // Shown under the same tag that the duplicate check above looks for.
            dialog.show(getFragmentManager(), "SELECT_DIALOG");
        }
    }

    /*
    The initLoader loads the accounts and payment dates in order to fill the account spinner
    and the date selection.
     */
    private void initLoader() {
        // Dismissed by both the success and the error callbacks below.
        showLoadingDialog("Loading...");
        // Retry action for the loader. It re-runs initLoader posted to a Handler on the current
        // thread's looper, so the reload starts on a later message-loop turn rather than inside
        // the callback that triggered the retry.
        AbstractActivity.RetryAction runnable = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        initLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback accountsLoaderCallback = new GoDoughLoaderCallback(this, runnable) {

            @Override
            public void onLoaderReset(Loader loader) {
            }

            @Override
            public Loader<PaymentsAccountsDates> onCreateLoader(int arg0, Bundle arg1) {
                // Accounts and dates are fetched for this payee's ID and bill-pay type.
                return new PaymentsAccountsDatesLoader(getActivity(), payee.getPayeeId(), payee.getBillPayType());
            }

            @Override
            public void onLoadComplete(Loader loader, Object object) {
                handleAccountsLoaded(loader, (PaymentsAccountsDates) object);
            }

            @Override
            public void onLoadError(Loader loader, GoDoughException e) {
                // The general error handling runs first, then onLoadErrorHandled removes the
                // progress dialog.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader loader, GoDoughException e) {
                dismissLoadingDialog();
            }

            // Applies a successful load. It dismisses the progress dialog, fills the account
            // spinner, picks a preselected account if there is one, and stores the dates.
            public void handleAccountsLoaded(Loader<PaymentsAccountsDates> loader, PaymentsAccountsDates paymentsAccountsDates) {
                dismissLoadingDialog();

                // The list is copied before the placeholder is prepended, so index 0 is the
                // prompt. For example, 3 returned accounts give a list of 4 with the accounts at
                // positions 1 to 3.
                accountList = new ArrayList<>(paymentsAccountsDates.getBillPayAccounts());
                GoDoughAccount emptyFirstAccount = new GoDoughAccount();
                emptyFirstAccount.setName(getString(PaymentsResources.string.lbl_select_account));
                accountList.add(0, emptyFirstAccount);


                // The adapter's contents are replaced in place rather than swapping adapters, so
                // the spinner keeps its adapter.
                accountAdapter.setHasEmptyFirstItem(true);
                accountAdapter.clear();
                accountAdapter.addAll(accountList);
                accountAdapter.notifyDataSetChanged();

                // With extraAccount set and at least one real account, its position is looked up.
                // Position 0 means no match, so a not-found dialog is shown, the placeholder stays
                // selected and selectedAccount becomes null.
                if (extraAccount != null && accountList.size() > 1) {
                    int pos = getAccountPosition(extraAccount, accountList);
                    if (pos == 0) {
                        accountNotFoundDialog((AbstractActivity) getActivity(), "payments", GoDoughApp
                                .getUserSettings().getConfiguration().getPaymentsFeature().getTitle());
                    }
                    accountsSpinner.setSelection(pos);
                    selectedAccount = pos > 0 ? accountAdapter.getItem(pos) : null;
                } else if (paymentsAccountsDates.getPayFromAccountId() != null && accountList.size() > 1) {
                    int pos = getAccountPositionById(paymentsAccountsDates.getPayFromAccountId(), accountList);
                    accountsSpinner.setSelection(pos);
                    selectedAccount = pos > 0 ? accountAdapter.getItem(pos) : null;
                }

                // When the response has no dates, validDates and the spinner keep their earlier
                // state.
                dateList = paymentsAccountsDates.getPaymentPaymentDates();
                if (dateList != null && !dateList.isEmpty()) {
                    updateBillPayPaymentDate();

                    validDates = new ArrayList<Calendar>(dateList.size());
                    for (PaymentPaymentDate date : dateList) {
                        validDates.add(date.getDate());
                    }
                }
            }
        };

        // restartLoader replaces any existing loader with this ID, so the data is fetched again.
        // The loader lives in the activity's LoaderManager, not the fragment's.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_ACCOUNTS, null, accountsLoaderCallback);
    }

    /**
     * True only for payees whose payment method equals "check" ignoring case, and only when the
     * user is not an iPay business user.
     */
    private boolean isShowCheckMemo() {
        boolean isCheckPayment = payee.getPaymentMethod().toLowerCase().equals("check".toLowerCase());

        return !paymentsSettings.isIpayBusinessUser() && isCheckPayment;
    }

    /**
     * Clears every input back to the blank form.
     */
    private void resetFields() {
        selectedAccount = null;

        // The placeholder at position 0 is ignored by onItemSelected, which is why selectedAccount
        // is cleared explicitly above.
        accountsSpinner.setSelection(0);
        paymentAmount.setText("");

        paymentDate = null;
        // paymentDate is nulled before this call, so the spinner shows its prompt and the continue
        // button is re-evaluated with no date.
        updateBillPayPaymentDate();

        // Unchecking fires the switch listener, which hides the recurrence editor and resets the
        // label and the summary.
        paymentRecurring.setChecked(false);

        paymentInternalComment.setText("");
        paymentCheckMemo.setText("");

        // Set last, so it overrides the summary text written by the switch listener and by
        // updateBillPayPaymentDate.
        paymentSummary.setText(getString(PaymentsResources.string.lbl_payment_one_time));
    }

    /**
     * With the switch on and a non-empty rule, the summary is built from the rule starting on the
     * chosen date, or today if there is none. With the switch on but no rule, the text is left
     * unchanged. With the switch off, it reads "does not repeat".
     */
    private void setRecurrenceSummary() {
        if (paymentRecurring.isChecked()) {   //If recurring editor is open
            if (recurrenceRule != null && recurrenceRule.length() > 0) {
                RecurrenceSettings recurrenceSettings = new RecurrenceSettings();
                Calendar now = Calendar.getInstance();

                recurrenceSettings.setStartDate((paymentDate != null && paymentDate.getDate() !=
                        null) ? paymentDate.getDate() : now);
                recurrenceSettings.setRecurrenceRule(recurrenceRule);

                String summary = RecurrenceTypes.getSummary(getActivity(), getResources(), recurrenceSettings, true);
                paymentSummary.setText(summary);
            }
        } else {
            paymentSummary.setText(getString(PaymentsResources.string.does_not_repeat));
        }
    }

    /**
     * The adapter is created only once per fragment instance and reused when the view is rebuilt.
     * The spinner is rebound each time because it is a new view.
     */
    private void setupAdapters() {
        if (accountAdapter == null) {
            accountList = new ArrayList<>();
            GoDoughAccount emptyFirstItem = new GoDoughAccount();
            emptyFirstItem.setName(getString(PaymentsResources.string.lbl_select_account));
            accountAdapter = new AccountSpinnerAdapter<>(getActivity(), accountList, true, emptyFirstItem);
            accountAdapter.setHasEmptyFirstItem(true);
        }
        accountsSpinner.setAdapter(accountAdapter);
    }

    /**
     * Builds the payment from the form and sends it. It dereferences selectedAccount and
     * paymentDate, so both must already be set.
     */
    private void submitPayment() {
        PaymentFuture payment = new PaymentFuture();

        payment.setPayeeId(payee.getPayeeId());
        payment.setPayFromAccountId(selectedAccount.getId());
        payment.setPaymentDate(paymentDate.getDate());
        // The amount is taken as whole cents from the amount widget.
        payment.setPaymentAmount(paymentAmount.getCents());

        PaymentNoteInfo note = new PaymentNoteInfo();
        note.setInternalComment(paymentInternalComment.getText().toString());
        // The memo is sent as null whenever the memo section is hidden, so hidden field text never
        // goes out.
        note.setCheckMemo(isShowCheckMemo() ? paymentCheckMemo.getText().toString() : null);
        payment.setPaymentNoteInfo(note);

        // Kept in a field so the MFA resubmit paths and the confirmation dialog can reach it.
        newPayment = new PaymentsAddPayment();
        newPayment.setScheduledPayment(payment);

        payment.setPaymentRecurring(paymentRecurring.isChecked());
        // The recurring flag follows the switch, but recurring info is only attached when a
        // non-empty rule exists. That info starts on the chosen payment date.
        if (paymentRecurring.isChecked() && recurrenceRule != null && recurrenceRule.length() > 0) {
            RecurrenceSettings recurrenceSettings = new RecurrenceSettings();
            recurrenceSettings.setStartDate(paymentDate.getDate());
            recurrenceSettings.setRecurrenceRule(recurrenceRule);
            payment.setRecurringInfo(RecurrenceTypes.buildRecurringInfo(getActivity(), getResources(), recurrenceSettings));
        }

        submitData(newPayment);

    }

    /**
     * Rebinds the date spinner with a fresh adapter that shows paymentDate or the select-date
     * prompt, re-evaluates the continue button, forwards the date to the recurrence editor and
     * refreshes the summary. onCreateView calls it before any data loads, so it must only need the
     * bound views.
     */
    private void updateBillPayPaymentDate() {
        ProcessDateSpinnerAdapter dateSpinnerAdapter = new ProcessDateSpinnerAdapter(getActivity(), PaymentsResources.string.select_date, paymentDate);
        dateSpinnerAdapter.setShowSubtitle(paymentsSettings.isBillPayEstimatedArrivalCalendarEnabled());
        dateSpinnerAdapter.setPrefix(paymentsSettings.getBillPayDeliveryDateLabelText());
        paymentDateSpinner.setAdapter(dateSpinnerAdapter);
        getContinueActionButton().setEnabled(isInputComplete());
        // The recurrence editor only gets a start date when a date exists; clearing the date
        // leaves its earlier start date in place.
        if (recurrenceFrag != null) {
            if (paymentDate != null) {  //If there is a new date set
                recurrenceFrag.setStartDate(paymentDate.getDate());//Pass new date
                //along to recurrence editor
                recurrenceFrag.updateSummary();
                recurrenceFrag.updateDialog();
            }
        }
        setRecurrenceSummary();
    }

    @Override
    public ActionButton getContinueActionButton() {
        return submitButton;
    }

    /**
     * Retry action that restarts the MFA check.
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
     * Adds one message per missing field and returns null rather than an empty list when all are
     * present. For example, with only an account chosen the result is ["Amount required", "Date
     * required"].
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> error = new ArrayList<>();

        if (selectedAccount == null) {
            error.add("Account required");
        }

        // Only checks that some text is present, not the amount's value.
        if (paymentAmount.getText() == null || paymentAmount.getText().length() == 0) {
            error.add("Amount required");
        }

        if (paymentDate == null) {
            error.add("Date required");
        }

        return error.size() == 0 ? null : error;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the MFA screen: on success the same newPayment built by submitPayment
        // is sent again, under submitData's one progress dialog. On cancel the activity is told
        // not to reset the form, so the entered values stay.
        if (requestCode == MFA_REDIRECT) {
            if (resultCode == Activity.RESULT_OK) {
                submitData(newPayment);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((GoDoughTransactionActivity) getActivity()).setResetFields(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the date spinner is routed here, by its touch and key listeners.
        if (view == paymentDateSpinner) {
            chooseProcessDate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payee must be read here, because onCreateView uses it right away.
        payee = (BillPayPayees) getArguments().getSerializable(PAYEE_INFORMATION);
        setHasOptionsMenu(true);
        paymentAddFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The payee's nickname is shown when set, otherwise its name.
        layout = (RelativeLayout) inflater.inflate(PaymentsResources.layout.payments_new_payment_fragment, container, false);
        ((TextView) layout.findViewById(PaymentsResources.id.payee_name)).setText(payee.getPayeeNickname() != null ? payee.getPayeeNickname() : payee.getPayeeName());


        paymentAmount = (FeatureDollarAmountEditText) layout.findViewById(PaymentsResources.id.amount_edit);
        paymentAmount.addTextChangedListener(continueTw);

        // The recurrence editor is a child fragment declared in the layout. It starts hidden to
        // match the switch's initial off state.
        recurrenceFrag = (PaymentRecurrenceFragment) getChildFragmentManager().findFragmentById(PaymentsResources.id.recurrence_fragment);
        recurrenceFrag.setOnRecurrenceSetListener(this);
        getChildFragmentManager().beginTransaction().hide(recurrenceFrag).commitAllowingStateLoss();

        paymentRecurring = (Switch) layout.findViewById(PaymentsResources.id.recurring_checkbox);
        paymentRecurring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Showing the editor refreshes its summary, and hiding it resets the summary text.
                // Either way the date label switches between "start date" and "payment date".
                if (isChecked) {
                    getChildFragmentManager().beginTransaction().show(recurrenceFrag).commitAllowingStateLoss();
                    recurrenceFrag.updateSummary();
                } else {
                    getChildFragmentManager().beginTransaction().hide(recurrenceFrag).commitAllowingStateLoss();
                    paymentSummary.setText(getString(PaymentsResources.string.does_not_repeat));
                }
                paymentDateLbl.setText(isChecked ? PaymentsResources.string.lbl_payment_start_date : PaymentsResources.string.lbl_payment_date);
            }
        });


        accountsSpinner = (Spinner) layout.findViewById(PaymentsResources.id.payment_from_accounts);
        accountsSpinner.setOnItemSelectedListener(this);

        // Must follow the spinner lookup, since setupAdapters binds the adapter to
        // accountsSpinner.
        setupAdapters();

        paymentDateLbl = (TextView) layout.findViewById(PaymentsResources.id.payment_date_lbl);
        paymentDateLbl.setText(paymentRecurring.isChecked() ? PaymentsResources.string.lbl_payment_start_date : PaymentsResources.string.lbl_payment_date);
        paymentDateSpinner = (Spinner) layout.findViewById(PaymentsResources.id.payment_date);
        // ACTION_DOWN opens the calendar and consumes the event, so the spinner's own drop-down
        // never opens. Other touch actions pass through.
        paymentDateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onClick(view);
                    return true;
                }
                return false;
            }
        });
        // D-pad center opens the calendar too, for keyboard and remote navigation.
        paymentDateSpinner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    onClick(v);
                    return true;
                }
                return false;
            }
        });

        paymentInternalComment = (EditText) layout.findViewById(PaymentsResources.id.payment_comment);
        paymentCheckMemo = (EditText) layout.findViewById(PaymentsResources.id.payments_check_memo);

        View checkMemoSection = layout.findViewById(PaymentsResources.id.payments_check_memo_section);
        // Uses the same rule submitPayment applies when deciding whether to send the memo.
        if (isShowCheckMemo()) {
            checkMemoSection.setVisibility(View.VISIBLE);
        } else {
            checkMemoSection.setVisibility(View.GONE);
        }

        paymentSummary = (TextView) layout.findViewById(PaymentsResources.id.payment_summary);

        submitButton = (ActionButton) layout.findViewById(PaymentsResources.id.btn_submit_payment);
        // Off until the inputs are complete, as re-evaluated by updateBillPayPaymentDate and
        // onItemSelected.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        resetButton = (ActionButton) layout.findViewById(PaymentsResources.id.btn_reset_payment);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetFields();
            }
        });

        // With paymentDate still null, this shows the prompt. It needs paymentDateSpinner,
        // submitButton and paymentSummary, which are all bound above.
        updateBillPayPaymentDate();

        // Started last, because its callbacks write into the spinners and adapter set up above.
        initLoader();
        return layout;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 (the placeholder) and out-of-range positions are ignored, so picking the
        // placeholder does not clear selectedAccount.
        if (pos > 0 && pos < accountAdapter.getCount()) {
            selectedAccount = accountAdapter.getItem(pos);
            getContinueActionButton().setEnabled(isInputComplete());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onRecurrenceSet(String rule) {
        recurrenceRule = rule;
        setRecurrenceSummary();
    }

    /**
     * When no MFA check is running, it does nothing without a task, and delivers a finished task's
     * result or error now and returns. A task still running falls through, as does a running MFA
     * check, and both re-show the progress dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mfaTaskRunning) {
            if (submitTask == null) {
                return;
            }
            // Deliver a result that arrived while the fragment was stopped
            if (submitTask.isFinished()) {
                if (submitTask.hasError()) {
                    submitTask.getCallback().onError(submitTask.getError());
                } else {
                    submitTask.getCallback().onResult(submitTask.getResult());
                }
                return;
            }
        }
        showLoadingDialog(getString(PaymentsResources.string.ellipse_processing));
    }

    /**
     * Handles the MFA service's reply. If the reply carries data, the MFA screen is opened with
     * the reply's extras and its result comes back in onActivityResult. Otherwise newPayment is
     * resubmitted directly.
     */
    public void processMFAResponse(Intent intent) {
        mfaTaskRunning = false;
        dismissLoadingDialog();
        if (intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false)) {
            Intent confirmationIntent = NavigationLauncher
                    .createFeatureIntent(null, NavigationConfig.NavType.MFA);
            confirmationIntent.putExtras(intent);
            startActivityForResult(confirmationIntent, MFA_REDIRECT);
        } else {
            paymentAddFragment.submitData(newPayment);
        }
    }

    /**
     * Shows the progress dialog and sends the payment. The retry action resubmits the same payment
     * object, and the task is stored so onStart can replay its outcome.
     */
    public void submitData(final PaymentsAddPayment payment) {
        showLoadingDialog(getString(PaymentsResources.string.ellipse_processing));
        PaymentStatusTask callback = new PaymentStatusTask(this, new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                submitData(payment);
            }
        });

        submitTask = new AddPaymentTask(payment, callback);
        submitTask.execute();
    }

    /**
     * Receives the submit's outcome on behalf of the fragment, using the fragment's fields and
     * dialogs.
     */
    private class PaymentStatusTask extends RetryableFragmentTask<PaymentsStatus> {
        public PaymentStatusTask(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onResult(final PaymentsStatus result) {
            dismissLoadingDialog();

            // Any delivered result clears submitTask. A failed status shows its message in a
            // dialog when the activity is still attached.
            submitTask = null;
            // A successful status opens the confirmation screen.
            if (result.isWasSuccessful()) {
                showConfirmation(result);
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(PaymentsResources.string.dg_error_title), result.getMessage());
                }
            }

        }

        @Override
        public void onProgress(Integer result) {
        }

        /**
         * An MFA redirect is detected as a DetailedException whose message, upper-cased with
         * Locale.US, parses to the MFA redirect type. It keeps the form from being reset and
         * starts the MFA check with the progress dialog still up. Other errors go to the base
         * handler, with a plain dialog shown if that handler returns false. It always reports the
         * error as handled.
         */
        @Override
        public boolean onError(GoDoughException e) {
            final PaymentAddFragmentActivity activity = (PaymentAddFragmentActivity) getActivity();
            if (activity != null) {
                if (e instanceof DetailedException
                        && GoDoughRedirect.RedirectType.fromString((e.getMessage().toUpperCase(Locale.US))) == GoDoughRedirect.RedirectType.MFA) {
                    activity.setResetFields(false);
                    checkMFA();
                } else {
                    dismissLoadingDialog();
                    if (!super.onError(e)) {
                        activity.showDialog(new MessageDialog(getString(PaymentsResources.string.dg_error_title), e.getMessage()));
                    }
                }
                // Only cleared while an activity is attached. When detached, nothing above runs
                // and submitTask is left as it is.
                submitTask = null;
            }
            return true;
        }

        /**
         * Builds the confirmation dialog. Its content view reads payee, selectedAccount and
         * newPayment when the view is created, not when this method runs.
         */
        public void showConfirmation(final PaymentsStatus status) {
            final GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
            if (activity != null) {
                List<DialogButton> buttons = new ArrayList<DialogButton>();
                buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.string.btn_ok)));

                DialogContentView view = new DialogContentView() {
                    @Override
                    public View createView() {
                        View v = LayoutInflater.from(getContext()).inflate(PaymentsResources.layout.payment_submitted, new
                                RelativeLayout(getActivity()), false);
                        ((TextView) v.findViewById(PaymentsResources.id.confirm_number)).setText(status.getPaymentId());
                        ((TextView) v.findViewById(PaymentsResources.id.payee)).setText(payee.getPayeeNickname() != null ? payee.getPayeeNickname() : payee.getPayeeName());
                        ((TextView) v.findViewById(PaymentsResources.id.account)).setText(selectedAccount.getName());
                        ((TextView) v.findViewById(PaymentsResources.id.amount)).setText(AmountColors.formatAmount(newPayment.getScheduledPayment
                                ().getPaymentAmount()));
                        ((TextView) v.findViewById(PaymentsResources.id.comment)).setText(newPayment.getScheduledPayment()
                                .getPaymentNoteInfo().getInternalComment());

                        View checkMemoSection = v.findViewById(PaymentsResources.id.payments_check_memo_section);
                        // Shows the memo under the same rule used by the form and by
                        // submitPayment.
                        if (isShowCheckMemo()) {
                            checkMemoSection.setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(PaymentsResources.id.payments_check_memo)).setText(newPayment.getScheduledPayment
                                    ().getPaymentNoteInfo().getCheckMemo());
                        } else {
                            checkMemoSection.setVisibility(View.GONE);
                        }

                        ((TextView) v.findViewById(PaymentsResources.id.submit_date)).setText(AmountColors.formatDate(Calendar.getInstance()));
                        ((TextView) v.findViewById(PaymentsResources.id.lbl_scheduled_date)).setText(paymentsSettings.getBillPayUserDateLabelText());
                        ((TextView) v.findViewById(PaymentsResources.id.scheduled_date)).setText(AmountColors.formatDate(newPayment
                                .getScheduledPayment().getPaymentDate()));

                        return v;
                    }
                };

                // Handed to the activity to show in the container with
                // PaymentsResources.id.layout.
                MessageDialog dialog = new MessageDialog(getString(PaymentsResources.string.payments_title_payment_confirmation), view,
                        buttons);

                activity.showConfirmationScreen(PaymentsResources.id.layout, dialog);
            }
        }
    }
}
