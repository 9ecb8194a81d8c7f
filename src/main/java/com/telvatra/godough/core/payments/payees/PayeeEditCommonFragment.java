/*
 * Shows and edits the fields every payee shares (name, nickname, phone number and an optional
 * account) inside a parent fragment that owns the continue button and collects validation from its
 * children. setPayee and setNewPayee must be called before the view is created, because
 * onCreateView reads newPayee and then calls setupUserData to copy the payee's fields into the
 * views. On first creation it restarts a loader for the accounts and shows a child progress
 * dialog. When the accounts arrive it fills the spinner with a placeholder entry followed by the
 * loaded accounts. selectedAccount is shared by the spinner listener, the loader callback,
 * setupUserData and getFragmentFieldValues, and it stays null while the placeholder is chosen.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PaymentLabels;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PayeeEditCommonFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "PayeeEditCommonFragment";
    private Spinner accountsSpinner;
    private EditText payeeName, payeeNickname, payeePhoneNumber;
    private TextView payeeType;
    private AbstractPayee abstractPayee;
    private BaseSpinnerAdapter<GoDoughAccount> accountAdapter;
    private List<GoDoughAccount> accountList;
    private GoDoughAccount selectedAccount;
    private ImageView payeeTypeIcon;
    private boolean newPayee = false;
    /**
     * Accepts exactly ten digits whose first digit is 2 to 9: "5551234567" matches, while
     * "1555123456" and "555123456" do not.
     */
    private Pattern phonePattern = Pattern.compile("^[2-9][0-9]{9}$");

    /**
     * Shows the progress dialog, then starts a fresh account load; the retry action calls this
     * method again.
     */
    private void initAccountListLoader() {
        showChildLoading();
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry is posted through a Handler on the current thread's looper, so the
                // reload starts on a later pass of the message loop rather than inside the
                // callback that triggered the retry.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAccountListLoader();
                    }
                });
            }
        };

        GoDoughLoaderCallback<List<GoDoughAccount>> goDoughLoaderCallback = new GoDoughLoaderCallback<List<GoDoughAccount>>(this, retryAction) {

            @Override
            public Loader<List<GoDoughAccount>> onCreateLoader(int id, Bundle args) {
                return new PaymentsPayeesAccountsLoader(getActivity());
            }

            public void onAccountsLoaded(Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> responses) {
                dismissChildLoadingDialog();
                // The adapter exists only when setupAccountAdapter created it, which requires the
                // payee to carry flag 131072; otherwise the loaded accounts are dropped once the
                // dialog is dismissed.
                if (accountAdapter == null) {
                    return;
                }
                GoDoughAccount defaultAccount = new GoDoughAccount();
                defaultAccount.setName(getString(PaymentsResources.Ids.lbl_default_account));
                // The placeholder is index 0, so every loaded account sits one position later in
                // the spinner; onItemSelected relies on this to treat position 0 as "no account".
                accountList = new ArrayList<>(Arrays.asList(defaultAccount));
                accountList.addAll(responses);

                accountAdapter.clear();
                accountAdapter.addAll(accountList);
                accountAdapter.notifyDataSetChanged();

                // A choice the user already made in this session wins over the account stored on
                // the payee.
                if (selectedAccount != null) {
                    accountsSpinner.setSelection(accountAdapter.getPosition(selectedAccount));
                } else {
                    // Falls back to the account stored on the payee under key 131072, the same
                    // value used as the spinner's tag.
                    GoDoughAccount account = (GoDoughAccount) abstractPayee.getField(131072);

                    if (account != null) {
                        int accountPosition = getAccountPositionById(account.getId(), accountList);
                        selectedAccount = accountAdapter.getItem(accountPosition);
                        accountsSpinner.setSelection(accountPosition);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<List<GoDoughAccount>> loader) {

            }

            @Override
            public void onLoadErrorHandled(Loader<List<GoDoughAccount>> loader, GoDoughException e) {
                dismissChildLoadingDialog();
            }

            @Override
            public void onLoadError(Loader<List<GoDoughAccount>> loader, GoDoughException e) {
                // Reports the error first, then reuses onLoadErrorHandled so the progress dialog
                // is dismissed on both error paths.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadComplete(Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> data) {
                onAccountsLoaded(loader, data);
            }
        };

        // restartLoader discards any existing loader with id 1 on the activity's loader manager,
        // so each call, including a retry, triggers a new load instead of returning cached data.
        getActivity().getSupportLoaderManager().restartLoader(1, null, goDoughLoaderCallback);
    }

    @SuppressWarnings("unchecked")
    private void setFieldValue(EditText editText) {
        // The view's tag doubles as the payee field key, so the three text fields are filled by
        // one method; a field is written only when the payee has that flag.
        if (abstractPayee.hasFlags((Integer) editText.getTag())) {
            editText.setText((String) abstractPayee.getField((Integer) editText.getTag()));
        }
    }

    private void setupAccountAdapter() {
        // The adapter is created once and reused, so a recreated view gets back the same list and
        // placeholder.
        if (abstractPayee != null && abstractPayee.hasFlags(131072)) {
            if (accountAdapter == null) {
                accountList = new ArrayList<>();
                GoDoughAccount defaultAcct = new GoDoughAccount();
                defaultAcct.setName(getString(PaymentsResources.Ids.lbl_default_account));
                accountAdapter = new AccountSpinnerAdapter<>(getActivity(), accountList, defaultAcct);
                accountAdapter.setHasEmptyFirstItem(true);
            }

            accountsSpinner.setAdapter(accountAdapter);
        }
    }

    private void showChildLoading() {
        // Removing any existing dialog first keeps at most one progress dialog under the tag.
        dismissChildLoadingDialog();

        // Committed immediately so dismissChildLoadingDialog can find the dialog by tag even when
        // the load finishes before pending transactions would run.
        getChildFragmentManager().beginTransaction()
                .add(ProgressDialogFragment.newInstance(), "ProgressDialogFragment")
                .commitNowAllowingStateLoss();
    }

    @Override
    public void clearFragmentUserInput() {
        payeeName.setText("");
        payeeNickname.setText("");
        payeePhoneNumber.setText("");
        // selectedAccount is cleared here as well, so it is empty before the spinner reports position 0.
        accountsSpinner.setSelection(0);
        selectedAccount = null;
    }

    /**
     * Looks the dialog up by the tag used in showChildLoading; calling this with no dialog showing
     * does nothing.
     */
    protected void dismissChildLoadingDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("ProgressDialogFragment");

        if (dialogFragment != null) {
            fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public ActionButton getContinueActionButton() {
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @SuppressWarnings("unchecked")
    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        // Keys 2, 4 and 64 match the tags set on the views in onCreateView; the phone is reduced
        // to digits, so "(555) 123-4567" is stored as "5551234567".
        HashMap<Integer, String> hashMap = new HashMap();
        hashMap.put(2, payeeName.getText().toString());
        hashMap.put(4, payeeNickname.getText().toString());
        hashMap.put(64, payeePhoneNumber.getText().toString().trim().replaceAll("[^0-9]", ""));

        // No account id is added while the placeholder is selected, because selectedAccount is
        // then null.
        if (selectedAccount != null) {
            hashMap.put(262144, selectedAccount.getId());
        }

        return hashMap;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> strings = new ArrayList<>();
        if (payeeName.getText() == null || payeeName.getText().length() == 0) {
            strings.add("Payee name required");
        }

        // An empty phone field or one that does not give exactly ten digits produces the same
        // message.
        boolean isPhoneInvalid = payeePhoneNumber.getText() == null || payeePhoneNumber.getText().length() == 0 || !isPhoneNumberValid();

        if (isPhoneInvalid) {
            strings.add("Payee Phone Number Required");
        }

        // The inline error is set only for existing payees; for a new payee the formatting watcher
        // in onCreateView manages the field's error instead.
        if (!newPayee) {
            String phoneNumberError = isPhoneInvalid ? getString(PaymentsResources.Ids.payments_warning_phone) : null;
            payeePhoneNumber.setError(phoneNumberError);
        }

        // Returns null rather than an empty list when there is nothing to report.
        return strings.size() == 0 ? null : strings;
    }

    @Override
    public boolean isInputComplete() {
        // Delegates to the parent, which gathers validation from its children; input counts as
        // complete only when the parent reports no messages.
        ArrayList<String> parentStrings = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
        return parentStrings == null || parentStrings.size() == 0;
    }

    public boolean isPhoneNumberValid() {
        // Counts digits only after stripping every other character, so "(555) 123-4567" gives 10
        // and passes; the leading-digit rule of phonePattern is checked only by the text watcher.
        String cellNumber = payeePhoneNumber.getText().toString().trim().replaceAll("[^0-9]", "");
        return (cellNumber.length() == 10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payees_edit_common_fragment, container, false);

        payeeTypeIcon = (ImageView) view.findViewById(PaymentsResources.Views.payee_type_icon);
        payeeName = (EditText) view.findViewById(PaymentsResources.Views.payee_name);
        // Each tag is the payee field key used by setFieldValue and by getFragmentFieldValues.
        payeeName.setTag(2);
        // A new payee's name is editable and re-evaluated by continueTw; an existing payee's name
        // is locked.
        if (newPayee) {
            payeeName.addTextChangedListener(continueTw);
        } else {
            payeeName.setEnabled(false);
        }
        payeeNickname = (EditText) view.findViewById(PaymentsResources.Views.payee_nickname);
        payeeNickname.setTag(4);

        payeeType = (TextView) view.findViewById(PaymentsResources.Views.payee_method);
        payeeType.setVisibility(newPayee ? View.GONE : View.VISIBLE);

        payeePhoneNumber = (EditText) view.findViewById(PaymentsResources.Views.payee_phone_number);
        payeePhoneNumber.addTextChangedListener(continueTw);
        payeePhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            String strippedNumber;

            @Override
            public void afterTextChanged(Editable s) {
                // Validates the number without separators; an empty field clears the error instead
                // of showing one.
                strippedNumber = PhoneNumberUtils.stripSeparators(s.toString());
                String errorString = null;

                if (strippedNumber.length() != 0 && !phonePattern.matcher(strippedNumber).matches()) {
                    errorString = getString(PaymentsResources.Ids.payments_phone_length_error);
                }

                payeePhoneNumber.setError(errorString);
                // Called after the error is set, so the superclass still reformats the text.
                super.afterTextChanged(s);
            }

            // Overridden with empty bodies, so the superclass versions of these two callbacks do
            // not run.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        payeePhoneNumber.setTag(64);

        accountsSpinner = (Spinner) view.findViewById(PaymentsResources.Views.accounts);
        accountsSpinner.setOnItemSelectedListener(this);
        accountsSpinner.setTag(131072);
        // Must follow the findViewById calls, since setupUserData writes into these views.
        setupUserData();

        // The load is skipped when the view is recreated from saved state.
        if (savedInstanceState == null) {
            initAccountListLoader();
        }

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so picking it clears selectedAccount.
        if (position == 0) {
            selectedAccount = null;
        } else if (position > 0 && position < accountAdapter.getCount()) {
            selectedAccount = accountAdapter.getItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the user back to the phone field when it still shows an error.
        if (payeePhoneNumber.getError() != null) {
            payeePhoneNumber.requestFocus();
        }
    }

    public void setNewPayee(boolean newPayee) {
        this.newPayee = newPayee;
    }

    public void setPayee(AbstractPayee abstractPayee) {
        this.abstractPayee = abstractPayee;
    }

    public void setupUserData() {
        if (abstractPayee != null) {
            setFieldValue(payeeName);
            setFieldValue(payeeNickname);
            setFieldValue(payeePhoneNumber);

            // Lower-casing before the lookup lets "Company" and "company" map to the same label;
            // unknown types hide the label.
            final String payeeTypeString = abstractPayee.getPayeeType().toLowerCase();
            if (PaymentLabels.payeeLabels.containsKey(payeeTypeString)) {
                payeeType.setText(getString(PaymentLabels.payeeLabels.get(payeeTypeString)));
            } else {
                payeeType.setVisibility(View.GONE);
            }

            if ("company".equalsIgnoreCase(payeeTypeString)) {
                payeeTypeIcon.setImageResource(PaymentsResources.Drawables.ic_business_black_24dp);
            }

            // When an account was chosen before the view was rebuilt, the spinner is moved back to
            // it on the reused adapter.
            if (this.abstractPayee.hasFlags(131072)) {
                setupAccountAdapter();

                if (selectedAccount != null) {
                    accountsSpinner.setSelection(accountAdapter.getPosition(selectedAccount));
                }
            }
        }
    }
}
