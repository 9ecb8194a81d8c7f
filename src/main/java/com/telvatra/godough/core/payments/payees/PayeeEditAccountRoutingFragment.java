/*
 * Edits a payee's account number, routing number and account type inside a parent
 * GoDoughFloatingActionButtonFragment. onCreateView finds the views and fills the account-type
 * spinner, then copies the payee's stored values in through setupUserData, so setPayee has to be
 * called before the view is created. The spinner choice is kept in accountTypePosition, which
 * indexes the parallel accountTypes and accountTypeLabels lists. onItemSelected updates it and
 * re-enables the parent's continue button from the parent's combined validation.
 * getFragmentFieldValues hands the entered values back under the same integer keys that
 * setupUserData reads.
 */
package com.telvatra.godough.core.payments.payees;

import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_account_number;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_account_type;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_routing_number;
import static com.telvatra.godough.core.payments.PaymentsResources.id.text1;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.payee_edit_account_routing_fragment;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.spinner_item_1_line_dropdown;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.spinner_item_1_line_selected_nopadding;
import static com.telvatra.godough.core.payments.PaymentsResources.string.lbl_payee_account_type_hint;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_account_number;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_account_type;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_routing_number;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PaymentLabels;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayeeEditAccountRoutingFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {
    private GoDoughSpinner accountTypeSpinner;

    EditText accountNumber;
    EditText routingNumber;

    /**
     * Index into both accountTypes and accountTypeLabels. Index 0 is the placeholder entry, and
     * both validation and the adapter's error mark treat it as no type chosen.
     */
    private Integer accountTypePosition = 0;

    /**
     * Parallel lists: accountTypes.get(i) is the stored value for the label shown at
     * accountTypeLabels.get(i). Both start with a placeholder at index 0, so with three
     * PaymentLabels entries each list holds four items and positions 1 to 3 are real types.
     */
    private ArrayList<String> accountTypes;
    private ArrayList<String> accountTypeLabels;

    private BaseSpinnerAdapter<String> adapter;

    private AbstractPayee abstractPayee;

    public class AccountTypeAdapter extends BaseSpinnerAdapter<String> {
        public AccountTypeAdapter(Context context, List<String> data) {
            super(context, data, spinner_item_1_line_dropdown, spinner_item_1_line_selected_nopadding);
        }
        @Override
        public View createDropDownView( int position, View convertView, ViewGroup parent) {
            View view;
            view = getInflater().inflate(getDropDownResId(), parent, false);
            ((TextView) view.findViewById(text1)).setText(getItem(position));
            return view;
        }

        @Override
        public View createView( int position, View view, ViewGroup parent ){
            if( view == null){
                view = getInflater().inflate( getItemResId(), parent, false );
            }
            TextView t = (TextView)view.findViewById( text1 );
            t.setText( getItem( position ) );

            // The selected view gets an error mark only once the payee has a non-null field 1. The
            // mark flags position 0 and clears for any real type, and onItemSelected calls
            // notifyDataSetChanged so this check runs again after a choice.
            if(abstractPayee != null && abstractPayee.getField(1) != null) {
                t.setError(accountTypePosition == 0 ? 
                        getString(payments_warning_account_type) : null );
            }
            return view;
        }
    }

    private void setupSpinnerValues() {
        accountTypeLabels = new ArrayList<>();
        accountTypeLabels.add(getString(lbl_payee_account_type_hint));
        accountTypes = new ArrayList<>();
        accountTypes.add(""); // blank entry lines up with the hint label
        // Each map key becomes a stored value and its resource id becomes a label, both in the
        // map's iteration order, so the two lists stay aligned index for index.
        for (Map.Entry<String, Integer> entry: PaymentLabels.accountTypeLabels.entrySet()) {
            accountTypes.add(entry.getKey());
            accountTypeLabels.add(getString(entry.getValue()));
        }

        adapter = new AccountTypeAdapter(getActivity(), accountTypeLabels);

        adapter.setHasEmptyFirstItem(true);
        accountTypeSpinner.setAdapter(adapter);
     }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> validationErrors = new ArrayList<>();

        // Validate account number
        boolean accountNullCheck = null == accountNumber.getText() || 0 == accountNumber.getText().length(); 
        if (accountNullCheck) {
            validationErrors.add ("Payee account number required");
        }
    
        // Validate routing number
        boolean routingNullCheck = null == routingNumber.getText() || 0 == routingNumber.getText().length(); 
        if (routingNullCheck) {
            validationErrors.add ("Payee routing number required");
        }

        // Account type stores the index, so 0 means account type is still missing
        if ( accountTypePosition == 0) {
            validationErrors.add ("Payee account type required");
        }

        if (null != abstractPayee && null != abstractPayee.getField(1)) {
            accountNumber.setError(accountNullCheck ? getString(payments_warning_account_number) : null);
            routingNumber.setError(routingNullCheck ? getString(payments_warning_routing_number) : null);
        }

        return 0 != validationErrors.size() ? validationErrors : null;
    }

    @Override
    public void clearFragmentUserInput() {
        this.accountNumber.setText("");
        this.routingNumber.setText("");
        // onItemSelected ignores position 0, so the stored index has to be reset here directly.
        this.accountTypeSpinner.setSelection( 0 );
        this.accountTypePosition=0;
    }

    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        HashMap<Integer, String> values = new HashMap<>();
        // Values are read at call time. The account type is looked up through accountTypePosition,
        // which gives the blank placeholder while no type is chosen.
        values.put( 16384, this.accountNumber.getText().toString() );
        values.put( 8192, this.routingNumber.getText().toString() );
        values.put( 32768, accountTypes.get(accountTypePosition) );
        return values;
    }

    @Override
    public ActionButton getContinueActionButton () {
        // Delegates to the parent, which must be a GoDoughFloatingActionButtonFragment or the cast
        // fails.
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate( payee_edit_account_routing_fragment, container, false );
        accountTypeSpinner = (GoDoughSpinner) layout.findViewById( payee_account_type);
        accountTypeSpinner.setOnItemSelectedListener(this);
        // The spinner has to be found before setupSpinnerValues attaches the adapter to it.
        // accountTypes has to be filled before setupUserData looks up the stored type.
        setupSpinnerValues();

        accountNumber = (EditText) layout.findViewById(payee_account_number);
        accountNumber.addTextChangedListener(continueTw);
        
        routingNumber = (EditText) layout.findViewById(payee_routing_number);
        routingNumber.addTextChangedListener(continueTw);

        setupUserData();

        return layout;
    }

    @Override
    public boolean isInputComplete() {
        // Judged by the parent's combined child validation rather than by this fragment's
        // getValidationString alone. A null or empty list counts as complete.
        ArrayList<String> validationString = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
        boolean valid = null == validationString || 0 == validationString.size();
        return valid;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder at 0 and any out-of-range position return early and leave
        // accountTypePosition unchanged.
        if (position <= 0 || position >= accountTypes.size()) {
            return;
        }

        accountTypePosition = position;
        ActionButton button = getContinueActionButton();
        if (null != button) {
            button.setEnabled(isInputComplete());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setPayee( AbstractPayee payee ) {
        abstractPayee = payee;

    }

    public void setupUserData() {
        accountNumber.setText( (String) abstractPayee.getField(16384) );
        routingNumber.setText( (String) abstractPayee.getField(8192) );
        String type = ((String) abstractPayee.getField(32768) );
        // A stored type not found in accountTypes, including null, leaves both the spinner and
        // accountTypePosition as they are.
        if(accountTypes.contains(type)) {
            accountTypePosition = accountTypes.indexOf(type);
            accountTypeSpinner.setSelection(accountTypePosition);
        }

    }
}
