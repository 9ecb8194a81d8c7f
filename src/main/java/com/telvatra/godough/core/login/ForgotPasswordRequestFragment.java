/*
 * Collects the user id, the email address or phone number on file, and a message subject for the
 * request step of the forgot-password flow. It sends them as a PasswordResetAuthentication through
 * an AuthRequestTask. The delivery method and any known user id come from the hosting
 * ForgotPasswordFragmentActivity, and the typed user id is written back to it on submit. Success
 * shows a toast and moves the activity to the next step, while Cancel moves it back one step. The
 * fragment retains its instance, so the running task in its field survives configuration changes.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.android.util.EmailValidator;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;

public class ForgotPasswordRequestFragment extends GoDoughFloatingActionButtonFragment {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "ForgotPasswordRequestFragment";
    private EditText etCurrentUsername;
    private EditText etDeliveryId;
    private EditText etSubjectContent;
    private ActionButton continueButton;
    /**
     * Copied from the activity in onCreateView and again in submitData; "Email" and "Text message"
     * choose the address checks and formatting below.
     */
    String deliveryMethod;

    /**
     * Non-null only while a request is running or its result is undelivered; both SubmitDataTask
     * callbacks reset it to null.
     */
    private CallbackAsyncTask task;


    /**
     * Lowercases only "Email" for the success toast, giving "email"; other methods such as "Text
     * message" are returned unchanged.
     */
    private String caseCorrectedDeliveryMethod(){
        return ("Email".equals(deliveryMethod))  ?deliveryMethod.toLowerCase(): deliveryMethod;
    }


    public static ForgotPasswordRequestFragment newInstance() {
        return new ForgotPasswordRequestFragment();

    }

    /**
     * The field argument is not read; the button state comes from isInputComplete alone.
     */
    private void updateButtonState(EditText forgotPasswordField) {
        continueButton.setEnabled(isInputComplete());
    }

    /**
     * Sets the Continue button from input already present when the views are built, e.g. a
     * prefilled user id.
     */
    private void validateFields() {
        if (etCurrentUsername != null) {

            updateButtonState(etCurrentUsername);
        }
        if (etDeliveryId != null) {

            updateButtonState(etDeliveryId);
        }
    }
    

    @Override
    public ActionButton getContinueActionButton() {
        return continueButton;
    }


    /**
     * Adds one message per failing rule, so an empty list means every field passed. The rules: the
     * user id is non-blank; the delivery id is non-blank and then, for "Email", valid per
     * EmailValidator, or for "Text message", at least 10 digits once non-digits are stripped; the
     * subject is non-blank. At most one delivery-id message is added because those checks are
     * chained with else-if. Example: "(555) 123-4567" strips to "5551234567" and passes, while
     * "555-1234" leaves 7 digits and fails.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> validationStrings = new ArrayList<String>();
        String validationErrorMessage = "";

        if(etCurrentUsername.getText().toString().trim().length()==0)
            validationStrings.add("User ID missing");

        if(etDeliveryId.getText().toString().trim().length() == 0) {
            validationErrorMessage = "Delivery id missing";
            validationStrings.add(validationErrorMessage);
        }
        else if("Email".equals(deliveryMethod) && !EmailValidator.isValidEmail(etDeliveryId.getText().toString())) {
            validationErrorMessage = "Invalid email";
            validationStrings.add(validationErrorMessage);
        }
        else if ("Text message".equals(deliveryMethod) && (etDeliveryId.getText().toString().trim().replaceAll("[^0-9]","").length() < 10)){
            validationErrorMessage = "Phone number is not 10 digits";
            validationStrings.add(validationErrorMessage);
        }

        if(etSubjectContent.getText().toString().trim().length()==0) 
            validationStrings.add("Subject missing");

        return validationStrings;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.forgot_password_request_fragment, container, false);

        TextView change_title = (TextView) view.findViewById(AppResources.IdIds.change_title);
        // The activity must hold a non-null delivery method by now, since it is lowercased for the
        // title.
        deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity()).getDeliveryMethod();
        change_title.setText(getString(AppResources.LoginStrings.reset_password_via) + " " + deliveryMethod.toLowerCase());

        TextView tvCurrentUsername = (TextView) view.findViewById(AppResources.IdIds.current_username_label);
        etCurrentUsername = (EditText) view.findViewById(AppResources.IdIds.current_username);
        // Settings must already be loaded here; their username hint, when present, replaces the
        // layout's hint.
        if (GoDoughApp.getSettings().getUsernameHint() != null){
            etCurrentUsername.setHint(GoDoughApp.getSettings().getUsernameHint());
        }
        String username = ((ForgotPasswordFragmentActivity) getActivity()).getUserid();
        if (username != null && !username.isEmpty()) {
            etCurrentUsername.setText(username);
        }

        etCurrentUsername.addTextChangedListener(continueTw);

        etDeliveryId = (EditText) view.findViewById(AppResources.IdIds.delivery_id);
        etDeliveryId.addTextChangedListener(continueTw);
        etDeliveryId.setHint(deliveryMethod + " on file");
        // For text messages the field takes phone input and gets a formatting watcher capped at 10
        // digits; other methods only get a hint such as "Email on file".
        if ("Text message".equals(deliveryMethod)){
            etDeliveryId.setHint("Phone number on file");
            etDeliveryId.setInputType(InputType.TYPE_CLASS_PHONE);
            etDeliveryId.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
                @Override
                public void afterTextChanged(Editable editable) {
                    // Past 10 digits the text is replaced by its first 10 digits alone, without
                    // formatting, and the cursor moves to the end; e.g. "(555) 123-45678" becomes
                    // "5551234567". The setText call re-enters this watcher, but with exactly 10
                    // digits the check no longer fires, and super.afterTextChanged then formats
                    // the number.
                    String text = etDeliveryId.getText().toString().trim();
                    // limit the phone number to 10 digits
                    if( (text.replaceAll("[^0-9]", "")).length() > 10  ) {
                        String trimmed = editable.toString().trim().replaceAll("[^0-9]","");
                        etDeliveryId.setText(trimmed.substring(0,10));
                        etDeliveryId.setSelection(etDeliveryId.getText().length());
                    }
                    super.afterTextChanged(editable);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


            });
        }
        else {
            etDeliveryId.setHint(deliveryMethod + " on file");
        }

        etSubjectContent = (EditText) view.findViewById(AppResources.IdIds.subject_content);
        etSubjectContent.addTextChangedListener(continueTw);
        etSubjectContent = (EditText) view.findViewById(AppResources.IdIds.subject_content);
        View help_icon = view.findViewById(AppResources.IdIds.forgot_password_help_icon);
        help_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((AbstractActivity) getActivity()).showDialog(getString(AppResources.LoginStrings.forgot_password_info_title), getString(
                        AppResources.LoginStrings.forgot_password_info, deliveryMethod.toLowerCase()));

            }
        });
        continueButton = (ActionButton) view.findViewById(AppResources.IdIds.btn_continue);
        // Starts disabled; validateFields at the end of onCreateView then sets the real state from
        // any prefilled text.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitData();
            }
        });
        ActionButton cancelButton = (ActionButton) view.findViewById(AppResources.IdIds.btn_cancel);
        // Cancel calls showPrevFragment; from this step (index 2) that leads back to step 1.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Go back one screen
                ((ForgotPasswordFragmentActivity) getActivity()).showPrevFragment();
            }
        });
        TextView ContactUs = (TextView) view.findViewById(AppResources.IdIds.btn_contact_us);
        ContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Go to the contact us screen
                Intent intent = new Intent(GoDoughApp.getAppContext(), ContactUsFragmentActivity.class);
                startActivity(intent);

            }
        });


        // Enable or disable continue button based on whether
        // the input fields are complete
        validateFields();
        hideKeyBoard();
        return view;
    }


    /**
     * Reattaches to a request that outlived a stop: a finished task has its stored error or result
     * passed to its callback now, while a running one gets the processing dialog back.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (task != null) {
            if (task.isFinished()) {
                if (task.hasError())
                    task.getCallback().onError(task.getError());
                else
                    task.getCallback().onResult(task.getResult());
            } else {
                showLoadingDialog(getString(AppResources.LoginStrings.dg_processing));
            }
        }
    }

    /**
     * Builds and sends the reset request from the current field values. The trimmed user id is
     * stored on the activity first so other steps can read it through getUserid. The terminal id
     * and security key come from EnvironmentHolder.
     */
    public void submitData() {
        showLoadingDialog("Validating");
        String userid = etCurrentUsername.getText().toString().trim();
        ((ForgotPasswordFragmentActivity) getActivity()).setUserid(userid);
        deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity()).getDeliveryMethod();
        EnvironmentHolder environment = new EnvironmentHolder(GoDoughApp.getAppContext());
        int terminalId = environment.getFiCode();
        String securityKey = environment.getSecurityKey();

        PasswordResetAuthentication auth = new PasswordResetAuthentication(userid, terminalId, securityKey);

        // Email is sent trimmed as typed; any other method is sent as a phone number of digits
        // only, e.g. "(555) 123-4567" as "5551234567".
        if ("Email".equals(deliveryMethod)) {
            auth.setEmail(etDeliveryId.getText().toString().trim());
        } else { // TextMessage
            auth.setPhoneNumber(etDeliveryId.getText().toString().trim().replaceAll("[^0-9]",""));
        }

        auth.setMessageSubject(etSubjectContent.getText().toString().trim());
        // The request is marked as having no token, which fits the flow: showNextFragment skips
        // this step when the user already has one.
        auth.setHasToken(false);

        // A retry calls submitData again, so the request is rebuilt from whatever the fields hold
        // at retry time.
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {

            @Override
            public void run() {
                submitData();
            }
        };

        SubmitDataTask t = new SubmitDataTask(this, retryAction);
        // Kept in the field, so onStart can deliver a result that came while stopped.
        AuthRequestTask authRequest = new AuthRequestTask(auth, t);
        task = authRequest;
        authRequest.execute();

    }

    private class SubmitDataTask extends RetryableFragmentTask<Void> {

        public SubmitDataTask(Fragment frag, AbstractActivity.RetryAction retryAction) {
            super(frag, retryAction);
        }

        @Override
        public void onProgress(Integer progress) {
        }

        /**
         * Clearing task first stops onStart from replaying this result. showNextFragment then
         * moves from this step to the temporary-code step.
         */
        @Override
        public void onResult(Void aVoid) {
            task = null;
            ForgotPasswordRequestFragment.this.dismissLoadingDialog();
            // If post is successful, continue to the next fragment
            Toast.makeText(ForgotPasswordRequestFragment.this.getActivity(),
                    "Security code requested via " + ForgotPasswordRequestFragment.this.caseCorrectedDeliveryMethod(),
                    Toast.LENGTH_LONG).show();
            ((ForgotPasswordFragmentActivity) ForgotPasswordRequestFragment.this.getActivity()).showNextFragment();
        }

        /**
         * super.onError gets the first chance at the error. Only when it returns false and the
         * fragment is still attached is the message shown in a dialog, and the method always
         * returns true.
         */
        @Override
        public boolean onError(GoDoughException e) {
            task = null;
            ForgotPasswordRequestFragment.this.dismissLoadingDialog();
            AbstractActivity absActivity = (AbstractActivity) ForgotPasswordRequestFragment.this.getActivity();
            if (absActivity != null && !super.onError(e)) {
                absActivity.showDialog(ForgotPasswordRequestFragment.this.getString(AppResources.LoginStrings.dg_error_title), e.getMessage());
            }
            return true;
        }
    }

}
