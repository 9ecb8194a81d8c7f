/*
 * Edits a payee's street address, city, state and ZIP inside a parent
 * GoDoughFloatingActionButtonFragment. onCreateView finds the text fields and builds the state
 * spinner, with a hint entry at position 0 followed by States.getStates(). It then loads the
 * payee's stored values through setupUserData, so setPayee must come before the view is created.
 * The chosen state is kept as a code string in payeeState, set by onItemSelected or
 * setStateSpinner. Validation and getFragmentFieldValues read the state from payeeState, not from
 * the spinner. When the spinner reports a selection, the parent's continue button is re-enabled
 * from the parent's combined validation.
 */
package com.telvatra.godough.core.payments.payees;

import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_address1;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_address2;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_city;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_state_code;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_state_name;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_state_spinner;
import static com.telvatra.godough.core.payments.PaymentsResources.id.payee_zip;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.payee_edit_address_fragment;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.payee_state_dropdown;
import static com.telvatra.godough.core.payments.PaymentsResources.layout.payee_state_selected;
import static com.telvatra.godough.core.payments.PaymentsResources.string.lbl_payee_state_hint;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_address;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_city;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_state;
import static com.telvatra.godough.core.payments.PaymentsResources.string.payments_warning_zip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.android.util.States;
import com.telvatra.android.util.States.State;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PayeeEditAddressFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener {
    EditText payeeLine1;
    EditText payeeLine2;
    EditText payeeCity;
    /**
     * Code of the selected state, or null while the hint is selected.
     */
    String payeeState;
    EditText payeeZip;

    private AbstractPayee abstractPayee;

    private StateAdapter payeeStateAdapter;
    private Spinner payeeStateSpinner;

    private class StateAdapter extends BaseSpinnerAdapter<State> {
        public StateAdapter(Context context, List<State> data, int dropDownLayout, int customViewLayout ) {
            super(context, data, dropDownLayout, customViewLayout);
        }

        @Override
        public View createDropDownView( int position, View convertView, ViewGroup parent ) {
            // Drop-down rows show both code and name, and each row is inflated afresh instead of
            // reusing convertView.
            View view = getInflater().inflate( getDropDownResId(), parent, false );
            TextView code = (TextView) view.findViewById( payee_state_code );
            TextView name = (TextView) view.findViewById( payee_state_name );
            code.setText( getItem( position ).getCode() );
            name.setText( getItem( position ).getName() );
            return view;
        }

        @Override
        public View createView( int position, View convertView, ViewGroup parent ) {
            if( convertView == null ) {
                convertView = getInflater().inflate( getItemResId(), parent, false );
            }
            TextView code = (TextView)convertView.findViewById( payee_state_code );
            code.setText( getItem( position ).getCode() );

            // The selected view gets the state warning only when the payee has a non-null field 1
            // and payeeState is null or empty.
            if(abstractPayee != null && abstractPayee.getField(1) != null) {
                code.setError((null == payeeState || 0 == payeeState.length()) ? 
                getString(payments_warning_state) : null );
            }

            return convertView;
        }
    }

    /**
     * Matches the code case-insensitively against each adapter item, then selects the first hit
     * and stores that item's own code. For example, "ca" would select the item whose code is "CA"
     * and store "CA". The hint's null code never matches. An unmatched code changes nothing, and a
     * null code selects the hint.
     */
    private void setStateSpinner(String code) {
        // Set spinner based on payee address
        if( code != null ) {
            // Loop through existing list to find matching code
            for( int i = 0; i < payeeStateAdapter.getCount(); i++ ) {
                // Match code to spinner selection
                State s = payeeStateAdapter.getItem( i );
                if( code.equalsIgnoreCase( s.getCode() ) ) {
                    payeeStateSpinner.setSelection( i );
                    payeeState = s.getCode();
                    break;
                }
            }
        } else {
            // Otherwise default to the hint item
            payeeStateSpinner.setSelection( 0 );
        }
        // Called for its side effect of setting or clearing the field error marks; the returned
        // list is discarded.
        getValidationString();
    }

    /**
     * Always records the message for a blank field, and a null Editable counts as blank. The
     * field's error mark is set or cleared only when the payee has a non-null field 1.
     */
    private void validateNonBlank(EditText val, String msg, ArrayList<String> validationErrors) {
        // Validate non-blank
        boolean blankCheck = null == val.getText() || 0 == val.getText().length(); 
        if (blankCheck) {
            validationErrors.add (msg);
        }

        if(null == abstractPayee || null == abstractPayee.getField(1)) {
            return;
        }
        val.setError(blankCheck ? msg : null);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> validationErrors = new ArrayList<>();

        // Validate required text fields
        validateNonBlank(payeeLine1, getString(payments_warning_address), validationErrors);        
        validateNonBlank(payeeCity, getString(payments_warning_city), validationErrors);
        validateNonBlank(payeeZip, getString(payments_warning_zip), validationErrors);
        
        // State value is a string so we use null check. This has to be
        // validated differently than other fields
        if (null == payeeState || 0 == payeeState.length()) {
            validationErrors.add ("Payee state required");
        }

        return 0 == validationErrors.size() ? null : validationErrors;    
    }

    @Override
    public void clearFragmentUserInput() {
        this.payeeLine1.setText( "" );
        this.payeeLine2.setText( "" );
        this.payeeCity.setText( "" );
        // payeeState is not cleared here; it goes back to null only when onItemSelected reports
        // position 0.
        this.payeeStateSpinner.setSelection( 0 );
        this.payeeZip.setText( "" );
    }

    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        HashMap<Integer, String> values = new HashMap<>();
        values.put( 128, this.payeeLine1.getText().toString() );
        values.put( 256, this.payeeLine2.getText().toString() ); // Optional
        values.put( 512, this.payeeCity.getText().toString() );
        // Null when no state has been chosen.
        values.put( 1024, payeeState );
        values.put( 2048, this.payeeZip.getText().toString() );

        return values;
    }

    @Override
    public ActionButton getContinueActionButton () {
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        LinearLayout layout = (LinearLayout) inflater.inflate( payee_edit_address_fragment, container, false );

        payeeLine1 = (EditText) layout.findViewById( payee_address1 );
        payeeLine1.addTextChangedListener( continueTw );
        payeeLine2 = (EditText) layout.findViewById( payee_address2 );
        payeeCity = (EditText) layout.findViewById( payee_city );
        payeeCity.addTextChangedListener( continueTw );

        payeeStateSpinner = (Spinner) layout.findViewById( payee_state_spinner );
        // The adapter must exist before setupUserData runs, because setStateSpinner walks
        // payeeStateAdapter.
        setupStateSpinner();

        payeeZip = (EditText) layout.findViewById( payee_zip );
        payeeZip.addTextChangedListener( continueTw );

        setupUserData();

        return layout;
    }

    @Override
    public boolean isInputComplete() {
        // Completeness comes from the parent's combined child validation, and a null or empty list
        // counts as complete.
        ArrayList<String> validationString = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
        boolean valid = null == validationString || 0 == validationString.size();
        return valid;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clear the chosen code if hint was selected
        if( position <= 0 ) {
            payeeState = null;
        } else {
            // Get state code to use
            State state = payeeStateAdapter.getItem( position );
            payeeState = state.getCode();
        }
        ActionButton button = getContinueActionButton();
        if (null != button) {
            button.setEnabled(isInputComplete());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    public void setPayee( AbstractPayee payee ) {
        abstractPayee = payee;
    }

    public void setupStateSpinner() {
        // Set hint item with no code
        State s = new State( getString( lbl_payee_state_hint ), null );
        // Add hint item and list of real states to spinner
        ArrayList<State> values = new ArrayList<>(Arrays.asList( s ));
        values.addAll(States.getStates());
        payeeStateAdapter = new StateAdapter( getActivity(), values, payee_state_dropdown, payee_state_selected );
        payeeStateAdapter.setDropDownViewResource( payee_state_dropdown );
        payeeStateAdapter.setHasEmptyFirstItem( true );
        payeeStateSpinner.setAdapter( payeeStateAdapter );
        payeeStateSpinner.setOnItemSelectedListener( this );
    }

    /**
     * Requires setPayee to have been called first. Each value is read with the same integer keys
     * that getFragmentFieldValues writes, then cast to String.
     */
    public void setupUserData() {
        payeeLine1.setText( (String) abstractPayee.getField(128) );
        payeeLine2.setText( (String) abstractPayee.getField(256) );
        payeeCity.setText( (String) abstractPayee.getField(512) );
        // Set zip after state is set
        setStateSpinner( (String) abstractPayee.getField(1024) );
        payeeZip.setText( (String) abstractPayee.getField(2048) );
    }
}
