/*
 * A non-cancelable dialog fragment that asks for a user id and password and hands both strings to
 * a CredentialsListener carried in its arguments. getInstance stores the listener in the argument
 * Bundle, and onCreate reads it back. onCreateDialog then builds an AlertDialog whose Continue
 * button is enabled only while both fields hold text; this state is kept by the shared TextWatcher
 * and the show listener. Either the Continue button or the keyboard's Done action submits the
 * current text to the listener.
 */
package com.telvatra.godough.core.prefmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

import java.io.Serializable;

public class FingerPrintLoginDialog extends DialogFragment {

    /**
     * Bundle key under which getInstance stores the listener and onCreate reads it back.
     */
    private static final String ONCLICK_LISTENER = "ONCLICK_LISTENER";
    EditText userId;
    EditText password;
    Button submitButton;

    /**
     * Read from the arguments in onCreate, so both submit paths depend on the fragment having been
     * built through getInstance.
     */
    CredentialsListener dialogOnClick;

    /**
     * Extends Serializable so an implementation can be put into the argument Bundle with
     * putSerializable.
     */
    public interface CredentialsListener extends Serializable {
        void onClick(String user, String pass);
    }

    /**
     * Attached to both fields, so an edit to either one re-checks whether both are filled and
     * enables or disables Continue to match.
     */
    public TextWatcher continueTw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            // The button can only be fetched from a shown AlertDialog, so it is looked up lazily
            // if the show listener has not stored it yet.
            if (submitButton == null) {
                submitButton = ((AlertDialog) FingerPrintLoginDialog.this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            }
            boolean isEnabled = isInputComplete();
            submitButton.setEnabled(isEnabled);
        }
    };

    /**
     * Returns null when the fragment is not attached to an activity, because the builder needs an
     * activity context.
     */
    public Dialog getCustomDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.preferences_fingerprint_login_title);

        builder.setView(buildView(activity));

        // The listener is empty because AlertDialog dismisses itself after any button click, so
        // Cancel only closes the dialog.
        builder.setNegativeButton(R.string.preferences_fingerprint_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton(R.string.preferences_fingerprint_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the fields' current text; AlertDialog dismisses itself after this click.
                dialogOnClick.onClick(userId.getText().toString(), password.getText().toString());
            }
        });

        final AlertDialog retry = builder.create();
        // getButton only returns the button once the dialog is shown, so its initial state is set
        // here. With both fields empty on first show, Continue starts disabled.
        retry.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                submitButton = retry.getButton(DialogInterface.BUTTON_POSITIVE);
                submitButton.setEnabled(isInputComplete());
            }
        });

        return retry;
    }

    private View buildView(Context context) {

        // Inflates against a throwaway LinearLayout with attachToRoot false, so layout params
        // resolve but the view is not attached to that parent.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fingerprint_credentials_dialog, new LinearLayout(context), false);

        TextView tv = (TextView) layout.findViewById(R.id.tvDescription);
        tv.setText(context.getString(R.string.preferences_fingerprint_login_message, GoDoughApp.getSettings().getBankName()));

        userId = (EditText) layout.findViewById(R.id.etxtUserId);
        // The visible-password variation plus no-suggestions keeps the keyboard from offering word
        // suggestions for the user id.
        userId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        userId.addTextChangedListener(continueTw);

        password = (EditText) layout.findViewById(R.id.etxtPwd);
        password.addTextChangedListener(continueTw);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Mirrors the Continue button: Done submits only when the button exists and is
                // enabled. It must dismiss explicitly, because no dialog button was clicked.
                if(actionId == EditorInfo.IME_ACTION_DONE && submitButton != null && submitButton.isEnabled()) {
                    dialogOnClick.onClick(userId.getText().toString(), password.getText().toString());
                    dismiss();
                }
                // Returns true even for actions other than Done, so every editor action from the
                // password field is consumed here.
                return true;
            }
        });

        // Hints are applied only when the settings supply one; otherwise the layout's own hint
        // stays.
        if (GoDoughApp.getSettings().getUserIdHint() != null) {
            userId.setHint(GoDoughApp.getSettings().getUserIdHint());
        }

        if (GoDoughApp.getSettings().getPasswordHint() != null) {
            password.setHint(GoDoughApp.getSettings().getPasswordHint());
        }

        return layout;
    }

    public static FingerPrintLoginDialog getInstance(CredentialsListener onClickListener) {

        Bundle args = new Bundle();
        args.putSerializable(ONCLICK_LISTENER, onClickListener);

        FingerPrintLoginDialog fragment = new FingerPrintLoginDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate and taken from the arguments on each creation, so a recreated
        // fragment gets the listener back from its saved Bundle.
        dialogOnClick = (CredentialsListener) getArguments().getSerializable(ONCLICK_LISTENER);

        super.onCreate(savedInstanceState);
        // Turns off back-press and outside-touch dismissal on the fragment, to match the builder's
        // setCancelable(false).
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return getCustomDialog();
    }

    /**
     * Uses TextUtils.isEmpty, so whitespace counts as input: a user id of " " with any password
     * enables Continue.
     */
    private boolean isInputComplete() {
        return !TextUtils.isEmpty(userId.getText().toString())
                && !TextUtils.isEmpty(password.getText().toString());
    }
}
