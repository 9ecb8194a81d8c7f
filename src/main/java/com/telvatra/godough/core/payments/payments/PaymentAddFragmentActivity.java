/*
 * Runs a two-step add-payment flow in one activity. A payee picker fragment is shown first. When
 * it reports a choice through onPayeeSelected, the picker is removed and a payment form fragment
 * takes its place in the same container. currentFragmentTag records which of the two is showing;
 * it is saved across recreation and decides the toolbar subtitle and whether back or the home
 * arrow asks for confirmation. MFA broadcasts and retry requests go only to the payment form
 * fragment, and only once it exists.
 */
package com.telvatra.godough.core.payments.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.BillPayPayees;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that wraps the PaymentAddSelectPayeeFragment and the PaymentAddFragment
 * into one activity, so that we can switch out from one to the other.
 */
public class PaymentAddFragmentActivity extends GoDoughTransactionActivity
        implements PaymentAddSelectPayeeFragment.PayeeSelectListener {

    public static final int LOADER_ID_PAYEE = 0;
    public static final int LOADER_ID_ACCOUNTS = 1;
    // flag to determine what was the last shown fragment
    private static final String EXTRA_CURRENT_FRAGMENT_TAG = "EXTRA_CURRENT_FRAGMENT_TAG";

    public static String PAYEE_ID = "PAYMENT_ID";
    public static String PAYEE_TYPE = "PAYMENT_TYPE";
    /**
     * Key of the Serializable GoDoughAccount read from the launching intent when a payee is
     * chosen, then handed to the form as its source account.
     */
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    /**
     * Holds PaymentAddSelectPayeeFragment.TAG until a payee is chosen, then
     * PaymentAddFragment.TAG. addPaymentCancelDialog calls equals on it, so it must be set before
     * back or home is handled.
     */
    private String currentFragmentTag;
    private GoDoughAccount extraAccount;

    @Override
    public void resetFields() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(PaymentsResources.Layouts.payment_add_activity);
        setTitle(PaymentsResources.Ids.payment_add_title);
        getSupportActionBar().setSubtitle(PaymentsResources.Ids.payment_choose_payee);

        Fragment fragment;
        // On first launch the picker is added. On recreation the fragment manager has already
        // restored the fragments, so the fragment is only looked up by the saved tag; adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            fragment = new PaymentAddSelectPayeeFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(PaymentsResources.ViewIds.layout, fragment,
                            PaymentAddSelectPayeeFragment.TAG).commit();

            currentFragmentTag = PaymentAddSelectPayeeFragment.TAG;

        } else {
            currentFragmentTag = savedInstanceState
                    .getString(EXTRA_CURRENT_FRAGMENT_TAG);
            fragment = getSupportFragmentManager().findFragmentByTag(
                    currentFragmentTag);
            // The choose-payee subtitle was just set above, so it is cleared again when the form
            // was the fragment showing.
            if (PaymentAddFragment.TAG.equals(currentFragmentTag)) {
                getSupportActionBar().setSubtitle("");
            }
        }
        setTransactionFragment(fragment);
        // Only the MFA check action is registered; each matching broadcast is handed to
        // processReceiverResponse.
        setupReceiver(
                new String[] { PaymentAddFragment.ACTION_CHECK_MFA },
                null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate to find the restored fragment and pick the subtitle.
        outState.putString(EXTRA_CURRENT_FRAGMENT_TAG, currentFragmentTag);
    }

    @Override
    public void onPayeeSelected(BillPayPayees p) {
        // Switch to the PaymentAddFragment for the selected payee.
        PaymentAddFragment frag = PaymentAddFragment.getInstance(p);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Remove and add happen in one transaction, so the container never holds both. No
        // back-stack entry is made, so back cannot pop to the picker; onBackPressed handles it
        // instead.
        fragmentManager.beginTransaction()
                .remove(fragmentManager
                        .findFragmentByTag(PaymentAddSelectPayeeFragment.TAG))
                .add(PaymentsResources.ViewIds.layout, frag, PaymentAddFragment.TAG)
                .setTransition(FragmentTransaction.TRANSIT_NONE).commit();

        currentFragmentTag = PaymentAddFragment.TAG;
        setTransactionFragment(frag);
        Intent i = getIntent();
        // getSerializableExtra gives null when the launching intent has no account, and that null
        // is passed to the form unchanged.
        extraAccount = (GoDoughAccount) i.getSerializableExtra(EXTRA_ACCOUNT);
        frag.setFromAccount(extraAccount);

        getSupportActionBar().setSubtitle("");
    }

    /**
     * Returns false on the picker so the caller handles it. On the form it shows a non-cancelable
     * Yes/No dialog and returns true. Only Yes finishes the activity; No just closes the dialog.
     */
    private boolean addPaymentCancelDialog() {
        if (currentFragmentTag.equals(PaymentAddFragment.TAG)) {
            PaymentAddFragment frag = (PaymentAddFragment) getTargetFragment();

            List<DialogButton> buttons = new ArrayList<DialogButton>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE,
                    getString(PaymentsResources.Ids.btn_yes)));
            buttons.add(new DialogButton(
                                                    DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_no)));

            MessageDialog dialog = new MessageDialog(
                    getString(PaymentsResources.Ids.payment_add_cancel_title),
                    getString(PaymentsResources.Ids.payment_add_cancel_msg),
                    buttons);
            dialog.setDialogButtonListener(new DialogButtonListener() {

                @Override
                public void onDialogButtonClicked(DialogButton button) {
                    if (button.getWhich() == DialogInterface.BUTTON_POSITIVE) {
                        PaymentAddFragmentActivity.this.finish();
                    }
                }
            });
            showNonCancelableDialog(dialog);

            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a confirmation is showing, or on the picker, the default back handling runs;
        // otherwise the cancel dialog consumes the press.
        if (!isConfirmationShowing() && addPaymentCancelDialog()) {
            // Don't allow the back button unless we're showing the account
            // confirmation
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home on the picker finishes at once; on the form the dialog decides. Every menu item
        // returns true, so none reaches the superclass handler.
        if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home) {
            if (!addPaymentCancelDialog()) {
                finish();
                return true;
            }
            return true;
        }

        return true;
    }

    @Override
    protected Fragment getTargetFragment() {
        // Resolves to whichever of the two fragments is current, picker or form.
        return getSupportFragmentManager().findFragmentByTag(
                currentFragmentTag);
    }

    @Override
    public AbstractActivity.RetryAction getRunnable() {
        // Looks up the form by its own tag rather than the current tag, so this is null while only
        // the picker has been shown.
        PaymentAddFragment frag = (PaymentAddFragment) getSupportFragmentManager()
                .findFragmentByTag(PaymentAddFragment.TAG);
        if (frag != null) {
            return frag.getRunnable();
        }
        return null;
    }

    @Override
    public void processReceiverResponse(Intent data) {
        PaymentAddFragment frag = (PaymentAddFragment) getSupportFragmentManager()
                .findFragmentByTag(PaymentAddFragment.TAG);
        if (frag != null) {
            // MFA results are dropped when no form fragment exists yet.
            frag.processMFAResponse(data);
        }
    }

    @Override
    public void actionButtonClickHandler() {
        // Reports success to the caller before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
