/*
 * Shows and collects a business payee's receiving account name and number in two text fields,
 * stored under field keys 65536 and 4096. It has no save button of its own, so both its button and
 * its completeness check go through the parent fragment. As a result, the parent's combined
 * validation decides whether saving is allowed.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PayeeEditToAccountFragment extends GoDoughFloatingActionButtonFragment {

  EditText accountName;
  EditText accountNumber;
  private AbstractPayee abstractPayee;

  @Override
  public void clearFragmentUserInput() {
    accountName.setText("");
    accountNumber.setText("");
  }

  @Override
  public ActionButton getContinueActionButton() {
    return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
  }

  @Override
  public HashMap<Integer, String> getFragmentFieldValues() {
    HashMap<Integer, String> fieldValues = new HashMap<>();
    fieldValues.put(65536, accountName.getText().toString());
    fieldValues.put(4096, accountNumber.getText().toString());
    return fieldValues;
  }

  /**
   * An empty account number adds a message. The inline error on the field is set or cleared only
   * when the payee has a non-null field 1, and otherwise the message reaches only the parent's
   * combined list.
   */
  @Override
  protected ArrayList<String> getValidationString() {
    ArrayList<String> validationString = new ArrayList<>();

    boolean valBool = null == accountNumber.getText() || accountNumber.getText().length() == 0;
    if (valBool) {
      validationString.add("Business account number required");
    }

    if (abstractPayee != null && abstractPayee.getField(1) != null)
      accountNumber.setError(valBool ? getString(PaymentsResources.Ids.payments_warning_business_account) : null);

    return (validationString.size() == 0) ? null : validationString;
  }

  /**
   * Completeness is judged for the whole parent form, not this fragment alone, and is true only
   * when the parent's child validation list is null or empty.
   */
  @Override
  public boolean isInputComplete() {
    ArrayList<String> modleValidationStrings = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();
    return (modleValidationStrings == null || modleValidationStrings.size() == 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LinearLayout parentView = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payee_edit_to_account_fragment,
        container, false);

    accountName = (EditText) parentView.findViewById(PaymentsResources.Views.payee_to_account_name);
    // The watchers are attached before setupUserData runs, so filling the fields from the payee
    // also fires them.
    accountName.addTextChangedListener(continueTw);

    accountNumber = (EditText) parentView.findViewById(PaymentsResources.Views.payee_to_account_number);
    accountNumber.addTextChangedListener(continueTw);

    setupUserData();
    return parentView;
  }

  /**
   * Must be called before the view is created, because onCreateView calls setupUserData, which
   * reads this payee.
   */
  public void setPayee(AbstractPayee payee) {
    abstractPayee = payee;
  }

  /**
   * Copies the payee's two fields into the text boxes, and a null field value leaves a box empty.
   */
  public void setupUserData() {
    accountName.setText((String) abstractPayee.getField(65536));
    accountNumber.setText((String) abstractPayee.getField(4096));
  }
}
