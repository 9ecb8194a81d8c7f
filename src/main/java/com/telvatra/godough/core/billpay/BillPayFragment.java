/*
 * Drives a bill-payment form in which the user picks a payee, a source account, an amount, a
 * payment date and an optional memo, then submits the payment. On creation it hides the view and
 * loads payees first and accounts second through the activity's loader manager; a shared counter
 * decides when both are in and the spinners can be filled. Picking a payee starts a background
 * task for that payee's payment dates, which feed both the date spinner and the calendar dialog.
 * Submitting runs a task whose error path can start an MFA check through a service; the service's
 * reply and the MFA screen's result both lead back to resubmitting the same payment. Each form
 * section is enabled only once the sections before it are filled.
 */
package com.telvatra.godough.core.billpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.RetryAction;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.PayeeSpinnerAdapter;
import com.telvatra.godough.core.adapter.ProcessDateSpinnerAdapter;
import com.telvatra.godough.core.billpay.R.Ids;
import com.telvatra.godough.core.billpay.R.Layouts;
import com.telvatra.godough.core.billpay.R.Strings;
import com.telvatra.godough.core.billpay.model.BillPayPayee;
import com.telvatra.godough.core.billpay.model.BillPayPayeeResponse;
import com.telvatra.godough.core.billpay.model.BillPayPaymentDate;
import com.telvatra.godough.core.billpay.model.BillPaySettings;
import com.telvatra.godough.core.billpay.model.BillPayment;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.messages.ViewMessages;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class BillPayFragment extends GoDoughFloatingActionButtonFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Bundle keys under which onSaveInstanceState stores the selected item ids of the account and
     * payee spinners.
     */
    private static final String ACCOUNT_SPINNER = "ACCOUNT_SPINNER";
    private static final String PAYEE_SPINNER = "PAYEE_SPINNER";
    /**
     * Loader ids shared by initLoaders, its retry action and loaderDone; the retry destroys both
     * ids before starting over.
     */
    private static final int LOADER_ID_PAYEE = 1;
    private static final int LOADER_ID_ACCOUNT = 2;
    /**
     * Intent action sent to the MFA service by checkMFA; the fully qualified class name keeps it
     * distinct from other actions.
     */
    protected static final String ACTION_CHECK_MFA = BillPayFragment.class.getName() + ".ACTION_CHECK_MFA";
    /**
     * Counts loaders not yet finished, starting at 2 in initLoaders; 1 means payees are done and
     * accounts should start, 0 means both are done.
     */
    private AtomicInteger loaderCount;
    private Spinner payeeSpinner;
    private PayeeSpinnerAdapter<BillPayPayee> payeeAdapter;
    private Spinner accountsSpinner;
    private AccountSpinnerAdapter<GoDoughAccount> accountAdapter;
    private GoDoughLoaderCallback<List<GoDoughAccount>> accountsCallbacks;
    private List<BillPayPayee> payeeList;
    private List<GoDoughAccount> accountList;
    private TextView dateTv;
    private TextView amountTv;
    private TextView accountTv;
    private TextView memoTv;
    private FeatureDollarAmountEditText amountEditText;
    private EditText memoEditText;
    private Spinner dateSpinner;
    private List<BillPayPaymentDate> dateList;
    private BillPayPayee payee;
    protected BillPaySubmitTask submitTask;
    /**
     * True from checkMFA until processMFAResponse; while set, loaders and payment-date loads are
     * skipped and onStart shows the processing dialog.
     */
    private Boolean mfaTaskRunning = false;
    private GoDoughAccount account;
    private BillPayPaymentDate billPayPaymentDate;
    private ActionButton payButton;
    /**
     * Payment built by the pay button and kept so that retries and the post-MFA resubmission send
     * the same payment again.
     */
    private BillPayment newbillPayment;
    private BillPaySettings billPaySettings;
    /**
     * Self reference set in onCreateView and handed to the loader callbacks and used by
     * processMFAResponse.
     */
    private BillPayFragment billPayFragment;
    /**
     * True until the first payee load makes the hidden view visible; onCreateView hides the view
     * only while it is still true.
     */
    private Boolean checkStatus = true;
    /**
     * Request code for the MFA activity, checked in onActivityResult.
     */
    public static final int MFA_REDIRECT = 0;
    /**
     * Calendars of the payee's current payment dates, rebuilt by PaymentDatesCallback and passed
     * to the calendar dialog as the only selectable days.
     */
    private List<Calendar> validDates;
    private View view;
    protected PaymentDatesTask paymentDatesTask;

    /**
     * Kinds of missing data reported to the activity through onNoData when a list comes back
     * empty.
     */
    public enum MissingItem
    {
        PAYEE, PAY_FROM, DATE,
        PAYEE_NOT_SELECTED
    }

    /**
     * True once either a payee or an account has been chosen; amount, date and memo are not
     * considered.
     */
    public boolean formHasData()
    {
        return payee != null || account != null;
    }

    /**
     * Marks the MFA check as running before starting the service, so that onStart and onCreateView
     * do not restart loaders while it is out; processMFAResponse clears the flag.
     */
    private void checkMFA()
    {
        mfaTaskRunning = true;
        Intent mfaServiceIntent = new Intent();
        mfaServiceIntent.setClassName(GoDoughApp.getAppPackageName(),
                ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.MFA));
        mfaServiceIntent.setAction(ACTION_CHECK_MFA);
        getActivity().startService(mfaServiceIntent);
    }

    /**
     * Opens the calendar for picking a payment date, but first reports a DATE gap to the activity
     * when no dates have been loaded for the payee.
     */
    synchronized private void chooseProcessDate()
    {
        resetFocus();
        if (dateList == null || dateList.isEmpty())
        {
            ((GoDoughTransactionActivity) getActivity()).onNoData(MissingItem.DATE);
            return;
        }
        FragmentManager fm = getFragmentManager();
        // Looking up the tag first stops a second dialog when touch and key events both fire or
        // the user taps twice.
        if (fm.findFragmentByTag("SELECT_DIALOG") == null)
        {
            final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
            dialog.setTitle(getString(Strings.select_date));
            if (billPayPaymentDate != null)
            {
                // Preselects the day already chosen so reopening the calendar shows the current
                // choice.
                dialog.setSelectedDate(billPayPaymentDate.getDate());
            }
            // The minimum is today; validDates narrows selection further to the days the payee
            // accepts.
            dialog.setMinimumDate(Calendar.getInstance());
            dialog.setValidDates(validDates);
            dialog.setOnDateChosen(new DateChosenListener()
            {
                @Override
                public void onDateChosen(Calendar date)
                {
                    // Cleared first so that a chosen day with no matching entry in dateList leaves
                    // no date selected, which keeps the memo and pay button disabled.
                    billPayPaymentDate = null;
                    if (dateList != null)
                    {
                        for (BillPayPaymentDate paymentDate : dateList)
                        {
                            if (CalendarUtils.isSameDay(paymentDate.getDate(), date))
                            {
                                billPayPaymentDate = paymentDate;
                                break;
                            }
                        }
                    }
                    // The date spinner is rebuilt before the section state is recomputed so the
                    // spinner shows the new choice.
                    updateBillPayPaymentDate();
                    dialog.dismiss();
                    updateSectionState();
                }
            });
            dialog.show(fm, "SELECT_DIALOG");
        }
    }

    /**
     * Starts the payee loader with a counter of two; loaderDone starts the account loader after
     * payees arrive, so the two loads run one after the other and share one loading dialog.
     */
    private void initLoaders()
    {
        showLoadingDialog();
        loaderCount = new AtomicInteger(2);
        RetryAction runnable = new RetryAction()
        {
            @Override
            public void run()
            {
                // Posting to a handler runs the teardown after the current callback returns; both
                // loaders are destroyed so initLoaders gets fresh loads instead of cached results.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_PAYEE);
                        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_ACCOUNT);
                        initLoaders();
                    }
                });
            }
        };
        // Kept in a field rather than a local because loaderDone needs it later to start the
        // account loader once the payee load finishes.
        accountsCallbacks = new GoDoughLoaderCallback<List<GoDoughAccount>>(billPayFragment, runnable)
        {
            @Override
            public Loader<List<GoDoughAccount>> onCreateLoader(int arg0, Bundle arg1)
            {
                return new BillPayAccountsLoader(BillPayFragment.this.getActivity());
            }

            @Override
            public void onLoaderReset(Loader<List<GoDoughAccount>> loader)
            {
            }

            @Override
            public void onLoadError(Loader<List<GoDoughAccount>> loader,
                    GoDoughException exception)
            {
                // On error the counter is not decremented, so loaderDone is never reached; only
                // the loading dialog is dismissed and the retry action restarts both loads.
                handleGeneralError(exception);
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<GoDoughAccount>> loader,
                    GoDoughException exception)
            {
                BillPayFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onLoadComplete(Loader<List<GoDoughAccount>> loader,
                    List<GoDoughAccount> data)
            {
                onAccountsLoaded(loader, data);
            }

            public void onAccountsLoaded(Loader<List<GoDoughAccount>> loader,
                    List<GoDoughAccount> data)
            {
                accountList = data;
                // Decrementing from 1 to 0 makes loaderDone finish the setup with both lists.
                loaderCount.decrementAndGet();
                loaderDone();
            }
        };
        GoDoughLoaderCallback<BillPayPayeeResponse> payeeCallbacks = new GoDoughLoaderCallback<BillPayPayeeResponse>(
                billPayFragment, runnable)
        {
            @Override
            public Loader<BillPayPayeeResponse> onCreateLoader(int arg0, Bundle arg1)
            {
                return new BillPayPayeesLoader(BillPayFragment.this.getActivity());
            }

            @Override
            public void onLoaderReset(Loader<BillPayPayeeResponse> loader)
            {
            }

            @Override
            public void onLoadError(Loader<BillPayPayeeResponse> loader,
                    GoDoughException exception)
            {
                // A warning is shown inline on the form's root view instead of going through the
                // general error handling.
                if (exception instanceof WarningException)
                {
                    ViewMessages.showMessage((ViewGroup) view, exception.getMessage());
                }
                else
                {
                    handleGeneralError(exception);
                }
                onLoadErrorHandled(loader, exception);
            }

            @Override
            public void onLoadErrorHandled(Loader<BillPayPayeeResponse> loader,
                    GoDoughException exception)
            {
                BillPayFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onLoadComplete(Loader<BillPayPayeeResponse> loader,
                    BillPayPayeeResponse result)
            {
                onPayeesLoaded(loader, result);
            }

            public void onPayeesLoaded(Loader<BillPayPayeeResponse> laoder, BillPayPayeeResponse data)
            {
                // billPaySettings must be set before updateBillPayPaymentDate, which reads its
                // label texts.
                payeeList = data.getBillPayPayees();
                AppLog.logWarning("payList size" + payeeList.size());
                billPaySettings = data.getBillPaySettings();
                updateBillPayPaymentDate();
                // The view hidden in onCreateView is revealed on the first successful payee load
                // only; later loads keep it as it is.
                if (checkStatus)
                {
                    checkStatus = false;
                    view.setVisibility(View.VISIBLE);
                }
                // Decrementing from 2 to 1 makes loaderDone start the account loader.
                loaderCount.decrementAndGet();
                loaderDone();
            }
        };
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYEE, null, payeeCallbacks);
    }

    /**
     * Fetches the payment dates for the given payee in a background task, unless an MFA check is
     * running; the retry action repeats the load for the same payee.
     */
    private void loadPaymentDates(final BillPayPayee payee)
    {
        if (!mfaTaskRunning)
        {
            showLoadingDialog(getString(Strings.ellipse_loading_payment_dates));
            PaymentDatesCallback payDateCallback = new PaymentDatesCallback(this, new RetryAction()
            {
                @Override
                public void run()
                {
                    loadPaymentDates(payee);
                }
            });
            paymentDatesTask = new PaymentDatesTask(payee,
                    payDateCallback);
            paymentDatesTask.execute();
        }
    }

    /**
     * Called after each loader finishes. At 0 it checks for empty lists, reporting PAYEE before
     * PAY_FROM, then fills both spinners; at 1 it starts the account loader.
     */
    private void loaderDone()
    {
        if (loaderCount.get() == 0)
        {
            dismissLoadingDialog();
            if (payeeList == null || payeeList.isEmpty())
            {
                ((GoDoughTransactionActivity) getActivity()).onNoData(MissingItem.PAYEE);
            }
            else if (accountList == null || accountList.isEmpty())
            {
                ((GoDoughTransactionActivity) getActivity()).onNoData(MissingItem.PAY_FROM);
            }
            else
            {
                // A hint entry is inserted at position 0 unless the list already starts with one,
                // so repeated loads do not stack hints; every later position check treats 0 as
                // "nothing chosen".
                if (!accountList.get(0).getName().equals(getString(Strings.choose_an_account)))
                {
                    GoDoughAccount hintFromAccount = new GoDoughAccount();
                    hintFromAccount.setName(getString(Strings.choose_an_account));
                    accountList.add(0, hintFromAccount);
                }
                accountAdapter.clear();
                accountAdapter.addAll(accountList);
                accountAdapter.notifyDataSetChanged();
                // A previously chosen account is reselected; otherwise an account passed in from
                // outside is looked up.
                if (account != null)
                {
                    int position = accountAdapter.getPosition(account);
                    accountsSpinner.setSelection(position);
                }
                else if (extraAccount != null)
                {
                    int position = getAccountPosition(extraAccount, accountList);
                    // Position 0 is the hint, so an outside account that maps there counts as not
                    // found and the user is told, while the spinner stays on the hint.
                    if (position == 0)
                    {

                        accountNotFoundDialog((AbstractActivity) getActivity(), "billpay",
                                GoDoughApp.getUserSettings().getNavigationSettings().getBillPay().getDisplayName());
                    }
                    else
                    {
                        account = accountAdapter.getItem(position);
                    }
                    accountsSpinner.setSelection(position);
                }

                if (!payeeList.get(0).getName().equals(getString(Strings.choose_a_payee)))
                {
                    BillPayPayee hintPayeeItem = new BillPayPayee();
                    hintPayeeItem.setName(getString(Strings.choose_a_payee));
                    payeeList.add(0, hintPayeeItem);
                }
                payeeAdapter.clear();
                payeeAdapter.addAll(payeeList);
                payeeAdapter.notifyDataSetChanged();
                // Restores the payee selection after a reload; payment dates are not refetched
                // because onItemSelected ignores a payee equal to the current one.
                if (payee != null)
                {
                    int position = payeeAdapter.getPosition(payee);
                    payeeSpinner.setSelection(position);
                }
            }
        }
        else if (loaderCount.get() == 1)
        {
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID_ACCOUNT, null,
                    accountsCallbacks);
        }
    }

    /**
     * Moves focus to the root view, taking it off the amount and memo fields.
     */
    private void resetFocus()
    {
        if (view != null)
        {
            view.requestFocus();
        }
    }

    /**
     * Adapters are created only once per fragment instance and hold a single hint entry until
     * loaderDone fills them; a recreated view reattaches the existing adapters with their data.
     */
    private void setupAdapters()
    {
        // Payee spinner
        if (payeeAdapter == null)
        {
            payeeList = new ArrayList<BillPayPayee>();
            BillPayPayee item = new BillPayPayee();
            item.setName(getString(Strings.choose_a_payee));
            payeeList.add(item);
            payeeAdapter = new PayeeSpinnerAdapter<BillPayPayee>(getActivity(), payeeList,
                    payeeList.get(0), Layouts.spinner_item_1_line_dropdown_match_parent,
                    Layouts.spinner_item_1_line_selected_color_state_alpha);
            payeeAdapter.setHasEmptyFirstItem(true);
        }
        payeeSpinner.setAdapter(payeeAdapter);

        // Account spinner
        if (accountAdapter == null)
        {
            accountList = new ArrayList<GoDoughAccount>();
            GoDoughAccount hintItem = new GoDoughAccount();
            hintItem.setName(getString(Strings.choose_an_account));
            accountList.add(hintItem);
            accountAdapter = new AccountSpinnerAdapter<GoDoughAccount>(getActivity(), accountList,
                    true, accountList.get(0));
            accountAdapter.setHintFirst(true);
            accountAdapter.setShowBalance(true);
            accountAdapter.setHasEmptyFirstItem(true);
        }
        accountsSpinner.setAdapter(accountAdapter);
    }

    /**
     * With no account chosen, moves the spinner back to position 0, the hint entry.
     */
    private void updateAccount()
    {
        if (account == null && accountsSpinner.getAdapter() != null
                && accountsSpinner.getAdapter().getCount() > 0)
        {
            accountsSpinner.setSelection(0);
        }
    }

    /**
     * Rebuilds the date spinner's adapter around the current billPayPaymentDate, so it must be
     * called after every change to that field; requires billPaySettings to be loaded.
     */
    private void updateBillPayPaymentDate()
    {
        dateTv.setText(billPaySettings.getBillPayUserDateLabelText());
        ProcessDateSpinnerAdapter spinnerAdapter = new ProcessDateSpinnerAdapter(getActivity(),
                Strings.lbl_select_a_date, billPayPaymentDate);
        spinnerAdapter.setPrefix(billPaySettings.getBillPayDeliveryDateLabelText());
        spinnerAdapter.setShowSubtitle(billPaySettings.isBillPayEstimatedArrivalCalendarEnabled());
        dateSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * With no payee chosen, moves the spinner back to position 0, the hint entry.
     */
    private void updatePayee()
    {
        if (payee == null && payeeSpinner.getAdapter() != null
                && payeeSpinner.getAdapter().getCount() > 0)
        {
            payeeSpinner.setSelection(0);
        }
    }

    /**
     * Updates the state of the form sections depending on the user's selections.
     */
    private void updateSectionState()
    {
        // Sections unlock in order: account after payee, amount after both, date once the amount
        // text is non-empty, memo once a date is also set, and the pay button only when all four
        // are present.
        ViewTheme.setViewsEnabled(payee != null, accountTv, accountsSpinner);
        ViewTheme.setViewsEnabled(account != null && payee != null, amountTv, amountEditText);
        // Turning off touch focus along with the enabled state stops a tap from placing the cursor
        // in a disabled amount field.
        amountEditText.setFocusableInTouchMode(account != null && payee != null);
        ViewTheme.setViewsEnabled(
                !TextUtils.isEmpty(amountEditText.getText().toString()), dateTv,
                dateSpinner);
        ViewTheme.setViewsEnabled(
                billPayPaymentDate != null
                        && !TextUtils.isEmpty((amountEditText).getText().toString()), memoTv,
                memoEditText);
        memoEditText.setFocusableInTouchMode(account != null && payee != null);
        ViewTheme.setViewsEnabled(
                payee != null
                        && account != null
                        && !TextUtils.isEmpty(amountEditText.getText().toString())
                        && billPayPaymentDate != null
                        && !TextUtils.isEmpty((amountEditText).getText().toString()), payButton);
    }

    /**
     * Retry action for callers outside this class that reruns the MFA check.
     */
    public RetryAction getRunnable()
    {
        return new RetryAction()
        {
            @Override
            public void run()
            {
                checkMFA();
            }
        };
    }

    @Override
    protected ArrayList<String> getValidationString()
    {
        // Labels of missing fields in the order payee, account, date, amount; an amount of 0 cents
        // counts as missing.
        ArrayList<String> isMissingList = new ArrayList<String>();

        if (payee == null)
        {
            isMissingList.add(getActivity().getString(Strings.lbl_payee));
        }
        if (account == null)
        {
            isMissingList.add(getActivity().getString(Strings.lbl_bill_pay_from));
        }
        if (billPayPaymentDate == null)
        {
            isMissingList.add(getActivity().getString(Strings.lbl_pay_payment_date));
        }
        if (amountEditText.getCents() <= 0)
        {
            isMissingList.add(getActivity().getString(Strings.lbl_amount));
        }

        // Returns null, not an empty list, when every field is present.
        if (isMissingList.size() == 0)
        {
            return null;
        }

        return isMissingList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The MFA screen returns here; success resubmits newbillPayment, while cancelling tells
        // the activity not to reset the form fields.
        if (requestCode == MFA_REDIRECT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                submitData();
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                ((GoDoughTransactionActivity) getActivity()).setResetFields(false);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the date spinner is routed here, from its touch and key listeners, to open the
        // calendar dialog instead of the spinner's own dropdown.
        if (view == dateSpinner)
        {
            chooseProcessDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Looks up every form view, wires the listeners and, unless an MFA check or submission is
        // still pending, starts the loaders; the view stays hidden on a fresh start until payees
        // load.
        billPayFragment = this;
        view = inflater.inflate(Layouts.bill_pay_fragment, container, false);
        payeeSpinner = (Spinner) view.findViewById(Ids.payee);
        accountTv = (TextView) view.findViewById(Ids.tv_accounts);
        accountsSpinner = (Spinner) view.findViewById(Ids.accounts);
        amountTv = (TextView) view.findViewById(Ids.tv_amount);
        amountEditText = (FeatureDollarAmountEditText) view.findViewById(Ids.amount_edit);
        dateTv = (TextView) view.findViewById(Ids.tv_date);
        dateSpinner = (Spinner) view.findViewById(Ids.date_spinner);
        memoTv = (TextView) view.findViewById(Ids.tv_memo);
        memoEditText = (EditText) view.findViewById(Ids.memo_edit);
        payeeSpinner.setOnItemSelectedListener(this);
        accountsSpinner.setOnItemSelectedListener(this);
        setupAdapters();

        dateSpinner.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consuming ACTION_DOWN keeps the spinner from opening its dropdown, so the
                // calendar dialog is the only way to pick a date.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    onClick(v);
                    return true;
                }
                return false;
            }
        });

        dateSpinner.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    onClick(v);
                    return true;
                }
                return false;
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every amount edit recomputes the section state, since the date, memo and pay
                // button depend on the amount being non-empty.
                updateSectionState();
            }
        });

        // Skipping the loaders here keeps a pending submission or MFA check from being interrupted
        // by a reload; onStart then shows the processing dialog.
        if (!mfaTaskRunning && submitTask == null)
        {
            initLoaders();
        }
        payButton = (ActionButton) view.findViewById(Ids.btn_pay_bill);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is enabled only when a date is set, so billPayPaymentDate is non-null
                // here; the payment is stored so retries and MFA resubmission reuse it.
                newbillPayment = new BillPayment(payee, account,
                        billPayPaymentDate.getDate(), amountEditText.getCents(), memoEditText
                        .getText().toString());
                submitData();
            }
        });
        if (savedInstanceState == null && checkStatus)
        {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3)
    {
        // Position 0 is the hint entry and is ignored, so picking the hint does not clear an
        // existing account or payee.
        if (adapterView.getId() == accountsSpinner.getId())
        {
            if (position > 0 && position < accountAdapter.getCount())
            {
                account = accountAdapter.getItem(position);
            }
        }
        else if (adapterView.getId() == payeeSpinner.getId())
        {
            // Dates are fetched only when the payee actually changes; reselecting the same payee,
            // as loaderDone does, triggers no load.
            if (position > 0 && position < payeeAdapter.getCount()
                    && (payee == null || !payee.equals(payeeAdapter.getItem(position))))
            {
                payee = payeeAdapter.getItem(position);
                loadPaymentDates(payee);
            }
        }
        updateSectionState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
        // Do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the selected ids of both spinners under the keys above.
        super.onSaveInstanceState(outState);
        outState.putLong(ACCOUNT_SPINNER, accountsSpinner.getSelectedItemId());
        outState.putLong(PAYEE_SPINNER, payeeSpinner.getSelectedItemId());
    }

    @Override
    public void onStart()
    {
        // Replays the result of a task that finished while the fragment was stopped. A finished
        // submission or date task has its result or error delivered now; an unfinished date task
        // shows its loading dialog; with no task the method returns. An unfinished submission or a
        // running MFA check falls through to the processing dialog.
        super.onStart();
        if (!mfaTaskRunning)
        {
            if (submitTask != null)
            {
                if (submitTask.isFinished())
                {
                    if (submitTask.hasError())
                    {
                        submitTask.getCallback().onError(submitTask.getError());
                    }
                    else
                    {
                        submitTask.getCallback().onResult(submitTask.getResult());
                    }
                    return;
                }
            }
            else if (paymentDatesTask != null)
            {
                if (paymentDatesTask.isFinished())
                {
                    if (paymentDatesTask.hasError())
                    {
                        paymentDatesTask.getCallback().onError(paymentDatesTask.getError());
                    }
                    else
                    {
                        paymentDatesTask.getCallback().onResult(paymentDatesTask.getResult());
                    }
                    return;
                }
                else
                {
                    showLoadingDialog(getString(Strings.ellipse_loading_payment_dates));
                    return;
                }
            }
            else
            {
                return;
            }
        }
        showLoadingDialog(getString(Strings.ellipse_payment_processing));
    }

    /**
     * Clears the form for another payment, including the account passed in from outside, then
     * walks the spinners back to their hints and recomputes which sections are enabled.
     */
    public void payAnother()
    {
        // A form that shows a message in place of its fields has nothing to reset.
        if (!ViewMessages.hasMessage((ViewGroup) view))
        {
            payee = null;
            account = extraAccount = null;
            mfaTaskRunning = false;
            newbillPayment = null;
            billPayPaymentDate = null;
            amountEditText.setText("");
            memoEditText.setText("");
            resetFocus();
            updatePayee();
            updateAccount();
            updateBillPayPaymentDate();
            updateSectionState();
            hideKeyBoard();
        }
    }

    /**
     * Handles the MFA service's reply. With no extra data the stored payment is submitted again
     * directly; otherwise the MFA screen is started with the reply's extras and its result arrives
     * in onActivityResult.
     */
    public void processMFAResponse(final Intent data)
    {
        mfaTaskRunning = false;
        dismissLoadingDialog();
        boolean hasData = data.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false);
        if (!hasData)
        {
            billPayFragment.submitData();
        }
        else
        {
            Intent mfaIntent = NavigationLauncher
                    .createFeatureIntent(null, NavigationConfig.NavType.MFA);
            mfaIntent.putExtras(data);
            startActivityForResult(mfaIntent, MFA_REDIRECT);
        }
    }

    /**
     * Sends newbillPayment in a background task; keeping the task in submitTask lets onStart
     * deliver its outcome if it finishes while the fragment is stopped.
     */
    public void submitData()
    {
        showLoadingDialog(getString(Strings.ellipse_payment_processing));
        BillPayAsyncTaskCallback taskCallback = new BillPayAsyncTaskCallback(this, new RetryAction()
        {
            @Override
            public void run()
            {
                BillPayFragment.this.submitData();
            }
        });

        submitTask = new BillPaySubmitTask(newbillPayment, taskCallback);
        submitTask.execute();
    }

    /**
     * Callback of the submission task that shows the confirmation or error and clears submitTask
     * once handled.
     */
    private class BillPayAsyncTaskCallback extends RetryableFragmentTask<BillPayment>
    {
        BillPayAsyncTaskCallback(Fragment fragment, RetryAction retryRunnable)
        {
            super(fragment, retryRunnable);
        }

        @Override
        public void onProgress(Integer progress)
        {
        }

        @Override
        public void onResult(final BillPayment result)
        {
            // Without an activity the method returns before clearing submitTask, so onStart later
            // finds the finished task and replays this result.
            BillPayFragment.this.dismissLoadingDialog();
            BillPayFragmentActivity activity = (BillPayFragmentActivity) BillPayFragment.this.getActivity();
            if (activity == null)
            {
                return;
            }
            List<DialogButton> buttons = new ArrayList<DialogButton>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, BillPayFragment.this.getString(Strings.btn_ok)));
            // A paid bill gets a confirmation screen built from the returned payment; the
            // submission date shown is the current time and the scheduled date comes from the
            // payment.
            if (result.getBillPaymentStatus().isWasBillPaid())
            {
                DialogContentView contentView = new DialogContentView()
                {
                    @Override
                    public View createView()
                    {
                        View completedView = LayoutInflater.from(BillPayFragment.this.getActivity()).inflate(
                                Layouts.bill_pay_submitted, new RelativeLayout(BillPayFragment.this.getActivity()), false);
                        ((TextView) completedView.findViewById(Ids.confirm_number))
                                .setText(result.getBillPaymentStatus().getConfirmationNumber());
                        ((TextView) completedView.findViewById(Ids.payee)).setText(result.getPayee()
                                .getName());
                        ((TextView) completedView.findViewById(Ids.account)).setText(result
                                .getAccount().getName());
                        ((TextView) completedView.findViewById(Ids.amount)).setText(AmountColors
                                .formatAmount(result.getAmountCents()));
                        ((TextView) completedView.findViewById(Ids.memo)).setText(result.getMemo());
                        ((TextView) completedView.findViewById(Ids.submit_date)).setText(AmountColors
                                .format(Calendar.getInstance()));
                        ((TextView) completedView.findViewById(Ids.lbl_scheduled_date))
                                .setText(billPaySettings.getBillPayUserDateLabelText());
                        ((TextView) completedView.findViewById(Ids.scheduled_date))
                                .setText(AmountColors.format(result.getDate()));
                        return completedView;
                    }
                };
                MessageDialog dialogMessage = new MessageDialog(
                        BillPayFragment.this.getString(Strings.billpay_title_payment_confirmation), contentView, buttons);
                activity.showConfirmationScreen(Ids.layout, dialogMessage);
            }
            else
            {
                // An unpaid status is reported with the status message from the server.
                activity.showDialog(BillPayFragment.this.getString(Strings.dg_error_title), result.getBillPaymentStatus()
                        .getMessage());
            }
            submitTask = null;
        }

        @Override
        public boolean onError(GoDoughException e)
        {
            // As in onResult, a missing activity leaves submitTask set so that onStart can replay
            // the error later.
            BillPayFragmentActivity activity = (BillPayFragmentActivity) BillPayFragment.this.getActivity();
            if (activity == null)
            {
                return true;
            }
            // The message of a DetailedException names a redirect type. Uppercasing with
            // Locale.US keeps the name stable under locales with different casing rules. For the
            // MFA type the loading dialog stays up until processMFAResponse dismisses it; other
            // redirects are handled as errors.
            if (e instanceof DetailedException && GoDoughRedirect.RedirectType.fromString(e.getMessage()
                    .toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA)
            {
                // The fields are kept, and the loading dialog stays up while the MFA check runs.
                activity.setResetFields(false);
                checkMFA();
            }
            else
            {
                BillPayFragment.this.dismissLoadingDialog();
                // The base class gets the first chance to handle the error; only when it declines
                // is a plain error dialog shown.
                if (!super.onError(e))
                {
                    activity.showDialog(new MessageDialog(BillPayFragment.this.getString(Strings.dg_error_title), e
                            .getMessage()));
                }
            }
            submitTask = null;
            // Always reports the error as handled.
            return true;
        }
    }

    /**
     * Callback of the payment-date task that fills dateList, validDates and the date spinner.
     */
    private class PaymentDatesCallback extends
            RetryableFragmentTask<List<BillPayPaymentDate>>
    {
        PaymentDatesCallback(Fragment fragment, RetryAction retryRunnable)
        {
            super(fragment, retryRunnable);
        }

        @Override
        public void onProgress(Integer arg0)
        {

        }

        @Override
        public void onResult(List<BillPayPaymentDate> result)
        {
            BillPayFragment.this.dismissLoadingDialog();
            dateList = result;
            // An empty or null result is reported to the activity as a DATE gap, and the previous
            // validDates and spinner are left as they were.
            if (dateList == null || dateList.isEmpty())
            {
                ((GoDoughTransactionActivity) BillPayFragment.this.getActivity()).onNoData(MissingItem.DATE);
            }
            else
            {
                // A date chosen for an earlier payee is kept only if the new payee offers the same
                // day; otherwise it is cleared and the memo and pay button are disabled again.
                if (billPayPaymentDate != null)
                {
                    boolean found = false;
                    for (BillPayPaymentDate paymentDate : dateList)
                    {
                        if (CalendarUtils.isSameDay(paymentDate.getDate(),
                                billPayPaymentDate.getDate()))
                        {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        billPayPaymentDate = null;
                        updateSectionState();
                    }
                }
                updateBillPayPaymentDate();

                // Setup dates for dialog
                validDates = new ArrayList<Calendar>(dateList.size());
                for (BillPayPaymentDate paymentDate : dateList)
                {
                    validDates.add(paymentDate.getDate());
                }
            }
            // Clearing the task tells onStart there is nothing left to replay.
            paymentDatesTask = null;
        }

        @Override
        public boolean onError(GoDoughException e)
        {
            BillPayFragmentActivity activity = (BillPayFragmentActivity) BillPayFragment.this.getActivity();
            if (activity == null)
            {
                // With no activity the task is left set, so onStart can deliver this error once
                // the fragment starts again.
                return true;
            }
            BillPayFragment.this.dismissLoadingDialog();
            // The base class may handle the error itself; if it does not, a plain error dialog is
            // shown.
            if (!super.onError(e))
            {
                activity.showDialog(new MessageDialog(BillPayFragment.this.getString(Strings.dg_error_title), e.getMessage()));
            }
            paymentDatesTask = null;
            return true;
        }
    }
}
