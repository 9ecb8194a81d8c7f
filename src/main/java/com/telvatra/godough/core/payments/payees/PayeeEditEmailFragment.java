/*
 * Edits a payee's email address and keyword inside a parent fragment that owns the continue button
 * and collects validation from its children. setPayee must be called before the view is created,
 * because onCreateView calls setupUserData, which reads the payee's fields without a null check.
 * Both fields feed continueTw, and the info icon opens a dialog that explains the keyword.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvatra.android.util.EmailValidator;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.fragments.dialogs.StyledDialogFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PayeeEditEmailFragment extends GoDoughFloatingActionButtonFragment {
    private static final String INFO_DIALOG = "INFO_DIALOG";
    private EditText payeeEmail, payeeKeyword;
    private AbstractPayee abstractPayee;
    private ImageView infoIcon;
    /**
     * May be set before the view exists; setupUserData applies the stored value once the keyword
     * field is created.
     */
    private boolean keywordEnabled = true;

    @Override
    public void clearFragmentUserInput() {
        payeeEmail.setText("");
        payeeKeyword.setText("");
    }

    @Override
    public ActionButton getContinueActionButton() {
        return ((GoDoughFloatingActionButtonFragment) getParentFragment()).getContinueActionButton();
    }

    @SuppressWarnings("unchecked")
    @Override
    public HashMap<Integer, String> getFragmentFieldValues() {
        HashMap<Integer, String> hashMap = new HashMap<>();
        // Keys 8 and 16 are the same keys setupUserData reads from the payee.
        hashMap.put(8, payeeEmail.getText().toString());
        hashMap.put(16, payeeKeyword.getText().toString());

        return hashMap;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> strings = new ArrayList<>();

        // Empty input and input that EmailValidator rejects produce the same message.
        boolean isEmailInvalid = payeeEmail.getText() == null || payeeEmail.getText().length() == 0 || !EmailValidator.isValidEmail(payeeEmail.getText().toString());

        if (isEmailInvalid) {
            strings.add("Valid Payee Email Required");
        }

        // The inline error is shown only when a payee is set and its field 1 is not null;
        // otherwise only the message list reports the problem.
        if (!(abstractPayee == null || abstractPayee.getField(1) == null)) {
            String emailError = isEmailInvalid ? getString(PaymentsResources.Ids.payments_warning_email) : null;
            payeeEmail.setError(emailError);
        }

        if (payeeKeyword.getText() == null || payeeKeyword.getText().length() == 0) {
            strings.add("Valid Payee Keyword Required");
        }

        // Returns null rather than an empty list when both fields pass.
        return strings.size() == 0 ? null : strings;
    }

    @Override
    public boolean isInputComplete() {
        ArrayList<String> parentStrings = ((GoDoughFloatingActionButtonFragment) getParentFragment()).getChildValidationString();

        return parentStrings == null || parentStrings.size() == 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(PaymentsResources.Layouts.payee_edit_email_fragment, container, false);

        payeeEmail = (EditText) view.findViewById(PaymentsResources.Views.payee_edit_email);
        payeeEmail.addTextChangedListener(continueTw);

        payeeKeyword = (EditText) view.findViewById(PaymentsResources.Views.payee_keyword);
        payeeKeyword.addTextChangedListener(continueTw);

        infoIcon = (ImageView) view.findViewById(PaymentsResources.Views.info_icon);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check skips the dialog when the fragment is no longer attached;
                // commitAllowingStateLoss avoids an exception if the click arrives after state was
                // saved.
                if (getActivity() != null) {
                    StyledDialogFragment dialogFragment = StyledDialogFragment.newInstance(new MessageDialog(
                                    getString(PaymentsResources.Ids.lbl_keyword), getString(PaymentsResources.Ids.info_keyword))
                            , true);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(dialogFragment, INFO_DIALOG)
                            .commitAllowingStateLoss();
                }
            }
        });

        setupUserData();
        return view;
    }

    /**
     * Applies at once when the view exists; otherwise setupUserData applies the stored value
     * later.
     */
    public void setKeywordEnabled(boolean keywordEnabled) {
        this.keywordEnabled = keywordEnabled;

        if (payeeKeyword != null) {
            payeeKeyword.setEnabled(this.keywordEnabled);
        }
    }

    public void setPayee(AbstractPayee abstractPayee) {
        this.abstractPayee = abstractPayee;
    }

    public void setupUserData() {
        // Both fields are cast to String; a missing field gives null, which leaves the text empty.
        payeeEmail.setText((String) abstractPayee.getField(8));
        payeeKeyword.setEnabled(keywordEnabled);
        payeeKeyword.setText((String) abstractPayee.getField(16));
    }
}
