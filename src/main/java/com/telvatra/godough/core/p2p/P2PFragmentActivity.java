/*
 * Hosts the P2P payment form fragment declared in the layout and wires it into the transaction
 * activity base. Retry actions, field resets and MFA broadcast replies are all forwarded to that
 * fragment. onCreate must run first, since it finds the fragment and gives it the source account.
 * The activity also turns missing-data notices into error dialogs and asks before discarding a
 * partly filled form on back.
 */
package com.telvatra.godough.core.p2p;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;

import java.util.ArrayList;

public class P2PFragmentActivity extends GoDoughTransactionActivity {

    /**
     * Intent key under which callers put the serializable GoDoughAccount to pay from; if the extra
     * is missing, null is passed to the fragment.
     */
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    private static final long serialVersionUID = 1L;
    P2PFragment fragment;

    @Override
    public AbstractActivity.RetryAction getRunnable() {
        return fragment.getRunnable();
    }

    @Override
    protected Fragment getTargetFragment() {
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_activity);
        setTitle(GoDoughApp.getInstance().getSettings().getP2PSettings().getTitle());
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must follow setContentView, because the fragment is found by id in the inflated layout.
        fragment = (P2PFragment) getSupportFragmentManager()
                .findFragmentById(R.id.p2p);
        setTransactionFragment(fragment);

        fragment.setFromAccount((GoDoughAccount) getIntent()
                .getSerializableExtra(EXTRA_ACCOUNT));

        // Matching broadcasts come back through processReceiverResponse, which hands the intent to
        // the fragment.
        setupReceiver(new String[]{"com.telvatra.godough.core.p2p.P2PFragment.ACTION_CHECK_MFA"}, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only intercepted while no confirmation is showing and the form holds data;
        // returning true consumes the key so the activity stays open until the user answers the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.isConfirmationShowing()) {
            P2PFragment p2pFragment = (P2PFragment) getTargetFragment();
            if (p2pFragment.formHasData()){
                showBackButtonWarningDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoData(Object param) {
        String errorTitle = getString(R.string.dg_error_title);
        String message;
        // Compared by reference: PAYEE_NOT_SELECTED gets its own title, PAYEE or PAY_FROM report
        // no payees, and any other value, null included, reports no dates under the generic error
        // title.
        if(param == P2PFragment.P2PMissingField.PAYEE_NOT_SELECTED) {
            message = getString(R.string.p2p_lbl_no_payee_selected);
            errorTitle = getString(R.string.p2p_lbl_no_payee_selected_title);
        } else {
            message = getString(param == P2PFragment.P2PMissingField.PAYEE || param == P2PFragment.P2PMissingField.PAY_FROM
                    ? R.string.p2p_lbl_no_payees
                    : R.string.p2p_lbl_no_dates);
        }
        showDialog(errorTitle, message);
    }

    @Override
    public void processReceiverResponse(Intent intent) {
        fragment.processMFAResponse(intent);
    }

    @Override
    public void resetFields() {
        fragment.payAnother();
    }

    public void showBackButtonWarningDialog() {
        ArrayList<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.p2p_button_yes_cancel)));
        buttons.add(new DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.p2p_button_no)));

        MessageDialog messageDialog = new MessageDialog(getString(R.string.p2p_cancel_title), getString(R.string.p2p_message_cancel),
                buttons);

        messageDialog.setButtonListener(new DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogButton button) {
                int id = button.getId();
                // Only the positive button finishes the activity; the negative one leaves the form
                // and its data in place.
                if(id == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });

        showDialog(messageDialog);

    }
}
