/*
 * Hosts the payee edit form and puts a confirmation step in front of leaving it. The toolbar up
 * arrow and the back key both ask the form whether any field has changed. If so, they show a
 * non-cancelable Yes/No dialog that finishes the activity only on Yes, and with no changes they
 * leave at once.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.payments.PaymentsResources;

import java.util.ArrayList;
import java.util.List;

public class PayeeEditFragmentActivity extends AbstractActivity {
  public static final int LOADER_ID_PAYEE = 0;
  public static final int LOADER_ID_ACCOUNTS = 1;

  /**
   * These are the same key strings as PayeeEditFragment's constants, which is where the fragment
   * reads the extras.
   */
  public static String PAYEE_ID = "PAYMENT_ID";
  public static String PAYEE_TYPE = "PAYMENT_TYPE";

  @Override
  protected Fragment getTargetFragment() {
    return getSupportFragmentManager().findFragmentById(PaymentsResources.Views.bill_pay_edit_payees);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setShowArrowOnToolbar(true);
    super.onCreate(savedInstanceState);
    setContentView(PaymentsResources.Layouts.payments_payees_edit_activity);
    getSupportActionBar().setTitle(PaymentsResources.Ids.payee_edit_title);
  }

  /**
   * Returns true when the prompt was shown, telling the caller not to leave yet, and false when
   * nothing changed. The No button is a neutral button with no action, so it only closes the
   * dialog and keeps the form open.
   */
  private boolean editPayeeCancelDialog(){
    // check if any of the inputs have changed before actually doing the cancel
    PayeeEditFragment frag = (PayeeEditFragment)getTargetFragment();
    if (frag.hasAnyInputChanged()) {
      List<DialogBuilder.DialogButton> buttons = new ArrayList<>();
      buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_yes)));
      buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_no)));

      DialogBuilder.MessageDialog dlg =
              new DialogBuilder.MessageDialog(getString(PaymentsResources.Ids.payee_edit_cancel_title),
                      getString(PaymentsResources.Ids.payee_edit_cancel_msg),
                      buttons);
      dlg.setButtonListener(new DialogBuilder.DialogButtonListener() {
        @Override
        public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
          if (button.getResultCode() == DialogInterface.BUTTON_POSITIVE) {
            finish();
          }
        }
      });

      showNonCancelableDialog(dlg);
      return true;
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item is consumed by returning true, but only the home arrow, when shown, does
    // anything.
    if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) {
      if (!editPayeeCancelDialog()) {
        finish();
      }
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    if (!editPayeeCancelDialog()) {
      super.onBackPressed();
    }
  }
}
