/*
 * Hosts PaymentEditFragment as the transaction fragment for editing a payment. When the action
 * button is handled, the activity finishes with RESULT_OK, which PaymentDetailFragment answers by
 * reloading. Leaving by the up arrow or by back first asks whether to discard changes, but only if
 * any input changed. Retry actions and MFA broadcast responses are passed through to the fragment.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.payments.PaymentsResources;

import java.util.ArrayList;
import java.util.List;

public class PaymentEditFragmentActivity extends GoDoughTransactionActivity {


    public static final int LOADER_ID_PAYMENT = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    @Override
    protected Fragment getTargetFragment() {
        return getSupportFragmentManager().findFragmentById(PaymentsResources.Views.edit_payment);
    }

    @Override
    public void resetFields() {

    }

    @Override
    public void actionButtonClickHandler() {
        // RESULT_OK is the result that PaymentDetailFragment.onActivityResult waits for, together
        // with request code 1.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Returns whether a discard dialog was shown. When it returns true, the caller must not
     * finish: the dialog's Yes button finishes and No keeps editing. When it returns false,
     * nothing changed and the caller exits directly.
     */
    private boolean editPaymentCancelDialog() {
        PaymentEditFragment fragment = (PaymentEditFragment) getTargetFragment();
        boolean showDialog = fragment.hasAnyInputChanged();

        if (showDialog) {
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_yes)));
            buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_no)));

            MessageDialog dialog = new MessageDialog(getString(PaymentsResources.Ids.payment_edit_cancel_title), getString(PaymentsResources.Ids.payment_edit_cancel_msg), buttons);
            dialog.setListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton dialogButton) {
                    if (dialogButton.getId() == DialogInterface.BUTTON_POSITIVE) {
                        PaymentEditFragmentActivity.this.finish();
                    }
                }
            });

            // Non-cancelable, so the user must pick Yes or No.
            showNonCancelableDialog(dialog);
        }

        return showDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);

        setContentView(PaymentsResources.Layouts.payment_edit_activity);

        setTitle(PaymentsResources.Ids.payment_edit_title);
        // Registers the fragment with the base transaction handling and listens for
        // ACTION_CHECK_MFA. Matching intents arrive in processReceiverResponse.
        setTransactionFragment(getTargetFragment());
        setupReceiver(new String[]{PaymentEditFragment.ACTION_CHECK_MFA}, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is acted on. Every item still returns true, so none reaches
        // the base class.
        if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) {
            if (!editPaymentCancelDialog()) {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Ask before discarding edits unless the confirmation screen is showing
        if (isConfirmationShowing() || !editPaymentCancelDialog()) {
            // Reached when the confirmation screen is showing, where short-circuiting skips the
            // change check, or when no input changed.
            super.onBackPressed();
        }
    }

    @Override
    public AbstractActivity.RetryAction getRunnable() {
        // Returns null when the edit fragment is not present.
        PaymentEditFragment fragment = (PaymentEditFragment) getTargetFragment();
        if (fragment != null) {
            return fragment.getRunnable();
        }
        return null;
    }

    @Override
    public void processReceiverResponse(Intent intent) {
        PaymentEditFragment fragment = (PaymentEditFragment) getTargetFragment();
        if (fragment != null) {
            // The MFA broadcast intent is handed to the fragment unchanged.
            fragment.processMFAResponse(intent);
        }

    }
}
