/*
 * Lets the user pay a credit card. The card account and its details come from the launching
 * intent. A "from" spinner is filled with accounts loaded through a support loader, and an
 * optional spinner offers preset amounts: minimum due, last statement balance, current balance and
 * a specific amount. onCreate must run before onCreateView, because creditCardDetails and
 * paySelectorAdapter are built there. The amount field and the pay spinner keep each other in step
 * through amountWatcher and onItemSelected, and detaching listeners plus the abortAmountUpdate and
 * paySpinnerTouch flags stop them from triggering each other in a loop. Submission runs in
 * CreditCardPaymentTask, and its outcome reaches PaymentSubmitCallback.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardData;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardPayment;
import com.telvatra.godough.core.accounts.creditcard.model.PaymentSelector;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends GoDoughFloatingActionButtonFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemSelectedListener {

    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String ACCOUNT_NO_FROM_DATA = "ACCOUNT_NO_FROM_DATA";
    public static final String ACCOUNT_NO_TO_DATA = "ACCOUNT_NO_TO_DATA";

    /**
     * The id under which the from-account loader is registered with the activity's loader manager;
     * initLoaders and payAnother must use the same id.
     */
    private static final int LOADER_ID_FROM = 1;

    private GoDoughLoaderCallback<List<GoDoughAccount>> fromCallbacks;

    /**
     * Starts as a one-item list holding only the "choose an account" placeholder;
     * handleAccountList replaces it with the loaded list and inserts the placeholder at index 0.
     */
    private List<GoDoughAccount> accountFromList = new ArrayList<GoDoughAccount>();

    private FeatureDollarAmountEditText amountEditText;
    private ActionButton submitButton;

    private Spinner paymentFrom;
    private Spinner paySpinner;
    /**
     * Kept as a field so that onStart can tell whether a submission is still running or has
     * finished while the fragment was stopped.
     */
    protected CreditCardPaymentTask submitTask;

    private PaymentSelectorAdapter paySelectorAdapter;
    private PaymentSelector paymentSelector;
    private CreditCardData creditCardDetails;

    /**
     * When true, onCreateView skips starting the loader, and onStart only shows the processing
     * dialog.
     */
    private Boolean mfaTaskRunning = false;

    private CreditCardPayment creditCardPayment;

    private GoDoughAccount creditCardAccount;
    private GoDoughAccount fromAccount;

    private AccountSpinnerAdapter<GoDoughAccount> fromAdapter;
    private Activity act;
    private PaymentFragment paymentFragment;
    private PaymentFragment fragment;
    /**
     * Raised around a programmatic pay-spinner selection, so that onItemSelected does not
     * overwrite the amount the user has just typed.
     */
    private boolean abortAmountUpdate = false;

    /**
     * Ties typing in the amount field to the pay spinner: any edit re-evaluates which controls are
     * enabled, and a typed amount moves the spinner to the editable "specific amount" entry.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            updateSectionState();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Text set during view restore or before the fragment is resumed must not move the
            // spinner.
            if (!isResumed()) {
                return;
            }
            if (creditCardDetails.isMoreDetailsEnabled() == false) {
                return;
            }

            // Finds the first editable selector. If the spinner is already on it, nothing changes;
            // otherwise it is selected with abortAmountUpdate held, so the typed text stays. The
            // loop returns at that first match.
            for (int i = 0; i < paySelectorAdapter.getCount(); i++) {

                PaymentSelector p = paySelectorAdapter.getItem(i);
                if (p.isEditable()) {
                    if (paySpinner.getSelectedItemPosition() != i) {

                        abortAmountUpdate = true;

                        paySpinner.setSelection(i);
                        abortAmountUpdate = false;

                        updateSectionState();

                    }
                    return;
                }
            }
        }
    };

    private TextView paySelectLbl;
    private boolean paySpinnerTouch;

    private TextView amountTv;

    /**
     * Reads the card account from the intent's EXTRA_ACCOUNT and builds the pay-selector adapter
     * from that account's CreditCardData details. The early returns leave these fields unset when
     * there is no activity or intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        if (getActivity().getIntent() == null) {
            return;
        }


        this.creditCardAccount = (GoDoughAccount) getActivity().getIntent().getSerializableExtra(EXTRA_ACCOUNT);
        this.creditCardDetails = (CreditCardData) this.creditCardAccount.getDetails();
        this.paySelectorAdapter = new PaymentSelectorAdapter(getContext(),
                getPaymentTypes(this.creditCardDetails, this.creditCardAccount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.fragment = this;
        this.act = getActivity();
        View view = inflater.inflate(R.layout.credit_card_payment_fragment, container, false);

        ((TextView) view.findViewById(R.id.card_name)).setText(this.creditCardAccount.getName());

        paymentFragment = this;
        amountTv = (TextView) view.findViewById(R.id.tv_amount);

        amountEditText = (FeatureDollarAmountEditText) view.findViewById(R.id.amount_edit);
        // The field starts prefilled with the minimum payment due.
        amountEditText.setText(AmountColors.formatAmount(this.creditCardDetails.getMinimumPaymentAmount()));
        amountEditText.addTextChangedListener(amountWatcher);

        paymentFrom = (Spinner) view.findViewById(R.id.pay_from);
        paymentFrom.setOnItemSelectedListener(this);
        // Attaches the placeholder-only adapter straight away, so the spinner has content before
        // the loader delivers.
        setupFromAccountAdapter();

        paySpinner = (Spinner) view.findViewById(R.id.pay_selector);

        // The preset-amount section is hidden, and its listeners are not attached, when the card's
        // details disable it. onItemSelected and amountWatcher check the same flag.
        view.findViewById(R.id.pay_selector_section).setVisibility(!this.creditCardDetails.isMoreDetailsEnabled() ? View.GONE : View.VISIBLE);
        if (this.creditCardDetails.isMoreDetailsEnabled()) {

            paySpinner.setAdapter(this.paySelectorAdapter);
            paySpinner.setOnItemSelectedListener(this);
            paySpinner.setOnTouchListener(this);
        }

        paySelectLbl = ((TextView) view.findViewById(R.id.pay_selector_lbl));
        ((TextView) view.findViewById(R.id.payment_details)).setText(getString(R.string.accounts_credit_card_payment_msg));
        submitButton = (ActionButton) view.findViewById(R.id.btn_transfer);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validInput gates submission. The payment is built from the chosen source id, the
                // card id and the amount in cents, then kept in creditCardPayment so that a retry
                // resubmits the same values.
                if (!validInput(v)) return;
                creditCardPayment = new CreditCardPayment(fromAccount.getId(), creditCardAccount.getId(), amountEditText.getCents());
                submitData();
            }
        });

        // The default amount is adjusted only on first creation; after a restore, the spinner and
        // text keep their saved state.
        if (savedInstanceState == null) {
            if (this.creditCardDetails.isMoreDetailsEnabled()) {
                updatePaySelect();
            }
        }
        // Runs again after the pay spinner is set up; because fromAdapter already exists by now,
        // this only re-attaches it.
        setupFromAccountAdapter();

        if (!mfaTaskRunning) {
            initLoaders();
        } else {
            updateTransferDate();
        }

        updateSectionState();

        return view;
    }

    /**
     * Shows the loading dialog and registers the from-account loader. initLoader reuses an
     * existing loader with the same id, so recreating the view does not start a second load.
     */
    private void initLoaders() {
        showLoadingDialog();

        // The retry posts initLoaders to the end of the main-thread queue rather than calling it
        // directly, so it runs after the current error handling has finished.
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {

            @Override
            public void run() {

                // load on end of queue
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        initLoaders();
                    }
                });
            }
        };

        fromCallbacks = new GoDoughLoaderCallback<List<GoDoughAccount>>(
                paymentFragment, retryAction) {

            @Override
            public Loader<List<GoDoughAccount>> onCreateLoader(int id,
                                                               Bundle args) {
                return new FromAccountsLoader(PaymentFragment.this.getActivity());
            }

            public void onLoadComplete(android.support.v4.content.Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> data) {
                handleAccountList(loader, data);
            }

            @Override
            public void onLoaderReset(android.support.v4.content.Loader<List<GoDoughAccount>> arg0) {

            }

            // Shows the error and then goes through onLoadErrorHandled, which dismisses the
            // loading dialog.
            @Override
            public void onLoadError(android.support.v4.content.Loader<List<GoDoughAccount>> loader, GoDoughException e) {
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<GoDoughAccount>> loader, GoDoughException e) {
                PaymentFragment.this.dismissLoadingDialog();
            }

            // Receives the loaded accounts. It stores them, dismisses the dialog, rebuilds the
            // adapter and restores or chooses the spinner position. A null or empty result is
            // reported to the activity as ACCOUNT_NO_FROM_DATA, and the spinner keeps only its
            // placeholder.
            public void handleAccountList(final Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> data) {
                accountFromList = data;

                PaymentFragment.this.dismissLoadingDialog();
                updateTransferDate();

                if (data == null || data.isEmpty()) {
                    ((GoDoughTransactionActivity) PaymentFragment.this.getActivity()).onNoData(ACCOUNT_NO_FROM_DATA);
                    return;
                }

                // make sure the list starts with the "choose an account" item
                if (!accountFromList.get(0).getName().equals(getString(R.string.accounts_credit_choose_an_account))) {
                    GoDoughAccount empty = new GoDoughAccount();
                    empty.setName(getString(R.string.accounts_credit_choose_an_account));
                    accountFromList.add(0, empty);
                }

                fromAdapter.clear();
                fromAdapter.addAll(accountFromList);
                fromAdapter.notifyDataSetChanged();

                // Position 0 is the placeholder, so it means "nothing chosen" unless a previous
                // choice is found.
                int position = 0;

                if (creditCardAccount != null) {
                    if (fromAccount != null) {
                        position = fromAdapter.getPosition(fromAccount);
                    }
                } else if (extraAccount != null) {

                    // A position of 0 means the account was not in the list, so the user is told
                    // and fromAccount is cleared. Any position above 0 selects that account.
                    position = getAccountPosition(extraAccount, accountFromList);
                    if (position == 0) {
                        accountNotFoundDialog((AbstractActivity) PaymentFragment.this.getActivity(), "transfers",
                                GoDoughApp.getUserSettings().getFeatures().getTransfers().getName());
                    }
                    fromAccount = position > 0 ? fromAdapter.getItem(position) : null;
                } else {
                    return;
                }

                paymentFrom.setSelection(position);
            }
        };

        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_FROM,
                null, fromCallbacks);
    }

    /**
     * Builds the adapter only once, around a list holding just the placeholder, and marks its
     * first item as empty. Every later call only re-attaches it to paymentFrom.
     */
    private void setupFromAccountAdapter() {
        if (fromAdapter == null) {

            GoDoughAccount empty = new GoDoughAccount();
            empty.setName(getString(R.string.accounts_credit_choose_an_account));

            accountFromList = new ArrayList<GoDoughAccount>();
            accountFromList.add(empty);

            fromAdapter = new AccountSpinnerAdapter<GoDoughAccount>(act, accountFromList, true, empty);
            fromAdapter.setHasEmptyFirstItem(true);
        }
        paymentFrom.setAdapter(fromAdapter);
    }

    /**
     * On first creation, if the spinner sits on its first entry (minimum due) and that amount is
     * not positive, the first selector without a shown amount is selected and the text is set to
     * "0". For example, with a minimum due of 0 the field reads 0 instead of a formatted zero due.
     * The watcher is detached around setText so that this does not move the spinner again.
     */
    private void updatePaySelect() {
        PaymentSelector currentItem = (PaymentSelector) paySpinner.getSelectedItem();

        if (paySpinner.getSelectedItemPosition() != 0) {
            return;
        }

        if (currentItem.getAmount() > 0) {
            return;
        }

        for (int i = 0; i < paySelectorAdapter.getCount(); i++) {
            PaymentSelector p = paySelectorAdapter.getItem(i);
            if (!p.isShowAmount()) {
                paySpinner.setSelection(i);
                amountEditText.removeTextChangedListener(amountWatcher);
                amountEditText.setText(String.valueOf(0));
                amountEditText.addTextChangedListener(amountWatcher);
                return;
            }
        }

    }

    /**
     * Recomputes enabled state from the current inputs. With no source account, the pay spinner,
     * amount and submit are all disabled. With an account but an empty amount field, only submit
     * stays disabled. The pay spinner also needs the card's details to allow preset amounts.
     */
    private void updateSectionState() {

        ViewTheme.setViewsEnabled(fromAccount != null && this.creditCardDetails.isMoreDetailsEnabled(), paySpinner, paySelectLbl);

        ViewTheme.setViewsEnabled(fromAccount != null, amountEditText, amountTv);

        amountEditText.setFocusableInTouchMode(fromAccount != null);

        ViewTheme.setViewsEnabled(
                fromAccount != null
                        && !TextUtils.isEmpty(amountEditText
                        .getText().toString()), submitButton);
    }

    private void updateTransferDate() {
        updateSectionState();
    }

    /**
     * The activity uses this to decide whether leaving needs a confirmation; only the chosen
     * source account counts, not a typed amount.
     */
    public boolean formHasData() {
        return fromAccount != null;
    }

    /**
     * The order here sets the spinner positions: 0 is minimum due, which updatePaySelect and the
     * prefilled text rely on; 1 is last statement balance; 2 is current balance; and 3 is the
     * zero-amount entry built with the two extra flags.
     */
    public ArrayList<PaymentSelector> getPaymentTypes(CreditCardData details, GoDoughAccount account) {
        ArrayList<PaymentSelector> data = new ArrayList<PaymentSelector>();
        data.add(new PaymentSelector(details.getMinimumPaymentAmount(), getString(R.string.accounts_pay_minimum_due)));
        data.add(new PaymentSelector(details.getLastStatementBalance(), getString(R.string.accounts_pay_last_balance)));
        data.add(new PaymentSelector(account.getBalance(), getString(R.string.accounts_pay_current_balance)));
        data.add(new PaymentSelector(0L, getString(R.string.accounts_pay_specific_amount), false, true));

        return data;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> notSetFields = new ArrayList<String>();

        if (this.fromAccount == null) {
            notSetFields.add("From GoDoughAccount");
        }

        if (this.amountEditText.getCents() <= 0) {
            notSetFields.add("Amount");
        }

        return notSetFields.size() == 0 ? null : notSetFields;
    }


    /*
         * (non-Javadoc)
         *
         * @see
         * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
         * .widget.AdapterView, android.view.View, int, long)
         */
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 0 is the placeholder and is ignored, so choosing it leaves the previous
        // fromAccount in place.
        if (parent.getId() == this.paymentFrom.getId() && position > 0
                && position < this.fromAdapter.getCount()) {
            this.fromAccount = (GoDoughAccount) this.fromAdapter.getItem(position);
        }

        // The amount is rewritten only for a selection the user made by touch (paySpinnerTouch,
        // set in onTouch) and while no programmatic selection is in progress. Selections made in
        // code keep the current text.
        if (parent.getId() == this.paySpinner.getId()
                && this.creditCardDetails.isMoreDetailsEnabled()
                && position < this.paySelectorAdapter.getCount() && this.paySpinnerTouch
                && this.abortAmountUpdate == false) {

            this.paymentSelector = (PaymentSelector) this.paySelectorAdapter
                    .getItem(position);
            if (this.paymentSelector != null) {

                // don't let the amount change update the pay spinner
                amountEditText.removeTextChangedListener(amountWatcher);

                // A preset with a positive amount fills the formatted value; the zero entry and
                // any preset of zero or less show the zero-dollar text instead.
                if (this.paymentSelector.isShowAmount() && this.paymentSelector.getAmount() > 0) {
                    this.amountEditText.setText(AmountColors.formatAmount(paymentSelector.getAmount()));
                } else {
                    this.amountEditText.setText(R.string.accounts_zero_dollars);
                }

                // turn listener back on
                this.amountEditText.addTextChangedListener(amountWatcher);
            }

        }

        // The touch flag is cleared after every selection event, so the next programmatic
        // selection is not mistaken for a user choice.
        paySpinnerTouch = false;
        updateSectionState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * If a submission finished while the fragment was stopped and submitTask still holds it, its
     * result or error is handed to the callback now. A task still running only brings back the
     * processing dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mfaTaskRunning) {
            showLoadingDialog(getString(R.string.accounts_ellipse_processing));
            return;
        }
        if (this.submitTask != null) {
            if (this.submitTask.isFinished()) {
                if (this.submitTask.hasError()) {
                    this.submitTask.getCallback().onError(this.submitTask.getError());
                } else {
                    this.submitTask.getCallback().onResult(this.submitTask.getResult());
                }
            } else {
                showLoadingDialog(getString(R.string.accounts_ellipse_processing));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so that the spinner still handles the touch and opens normally; the flag
        // only marks the next selection as user-made.
        paySpinnerTouch = true;
        return false;
    }

    public void onClick(View v) {

    }

    /**
     * Called by the activity to start a new payment after one was submitted: it clears the source
     * account and amount, then restarts the loader. restartLoader, unlike initLoader, discards the
     * cached list and loads again.
     */
    public void payAnother() {

        this.mfaTaskRunning = false;
        this.extraAccount = null;
        this.fromAccount = null;
        this.amountEditText.setText("");

        this.accountFromList = new ArrayList<GoDoughAccount>();
        setupFromAccountAdapter();

        updateTransferDate();
        updateSectionState();

        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_FROM, null, fromCallbacks);
    }

    /**
     * Each call, including a retry through the RetryAction, creates a new CreditCardPaymentTask
     * for the same creditCardPayment, and submitTask is replaced with it.
     */
    protected void submitData() {
        showLoadingDialog(getString(R.string.accounts_ellipse_processing));
        PaymentSubmitCallback submitCallback = new PaymentSubmitCallback(this, new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                submitData();
            }
        });
        submitTask = new CreditCardPaymentTask(creditCardPayment, submitCallback);
        submitTask.execute();
    }

    /**
     * Handles the submission's outcome; it clears submitTask on every path it finishes, so onStart
     * does not deliver the same outcome again.
     */
    private class PaymentSubmitCallback extends RetryableFragmentTask<CreditCardPayment> {

        PaymentSubmitCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        public void onProgress(Integer result) {

        }

        @Override
        public void onResult(final CreditCardPayment payment) {
            final PaymentFragmentActivity activity = (PaymentFragmentActivity) PaymentFragment.this.getActivity();
            // The dialog is dismissed before the activity check, so it does not stay on screen
            // when the activity has gone.
            PaymentFragment.this.dismissLoadingDialog();

            if (activity == null) {
                return;
            }

            // payment was not successful
            if (!payment.getStatus().isSuccessful()) {
                String error = payment.getStatus().getMessage();
                // A message that is null, the literal text "null" or only whitespace is replaced
                // by a generic failure string.
                if (payment.getStatus().getMessage() == null || payment.getStatus().getMessage().equals("null") || payment.getStatus().getMessage().trim().length() == 0) {
                    error = getResources().getString(R.string.accounts_credit_payment_failed_no_message);
                }
                activity.showDialog(new MessageDialog(
                        getString(R.string.dg_error_title), error));
                submitTask = null;
                return;
            }
            final List<DialogButton> confirmButtons = new ArrayList<DialogButton>();
            confirmButtons.add(
                    new DialogButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));

            // The confirmation view is built only when the dialog asks for it. It shows the card
            // name, confirmation number, source account and the colour-coded amount.
            DialogBuilder.DialogContentView contentView = new DialogBuilder.DialogContentView() {
                @Override
                public View createView() {

                    View v = LayoutInflater.from(getContext()).inflate(
                            R.layout.credit_card_payment_submitted,
                            new RelativeLayout(PaymentFragment.this.getActivity()), false);

                    ((TextView) v.findViewById(R.id.card_name)).setText(creditCardAccount.getName().trim());
                    ((TextView) v.findViewById(R.id.confirm_number)).setText(payment.getStatus().getConfirmationNumber());
                    ((TextView) v.findViewById(R.id.payment_from)).setText(fromAccount.getName().trim());
                    ((TextView) v.findViewById(R.id.amount)).setText(AmountColors.formatAmount(payment.getAmount()));
                    ((TextView) v.findViewById(R.id.amount)).setTextColor(AmountColors.getAmountColor(payment.getAmount()));
                    ((TextView) v.findViewById(R.id.payment_details)).setText(getString(R.string.accounts_credit_card_payment_msg));
                    return v;
                }
            };

            MessageDialog messageDialog = new MessageDialog(
                    getString(R.string.accounts_title_payment_submitted),
                    contentView, confirmButtons);
            activity.showConfirmationScreen(R.id.layout,
                    messageDialog);
            submitTask = null;
        }

        /**
         * Always returns true. When the base class does not handle the error, its message is shown
         * in a dialog. Nothing happens if the activity has already gone.
         */
        @Override
        public boolean onError(GoDoughException exception) {
            final PaymentFragmentActivity activity = (PaymentFragmentActivity) PaymentFragment.this.getActivity();
            if (activity != null) {
                PaymentFragment.this.dismissLoadingDialog();

                if (!super.onError((GoDoughException) exception)) {
                    activity.showDialog(new MessageDialog(
                            getString(R.string.dg_error_title), exception.getMessage()));
                }

                submitTask = null;
            }
            return true;
        }
    }
}
