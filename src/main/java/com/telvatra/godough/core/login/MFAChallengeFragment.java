/*
 * Shows two security questions from the MFA object carried in the host activity's intent and
 * submits the typed answers through MfaTask, whose MfaResponseCallback either finishes the
 * activity, hands a redirect to the login flow, or shows a blocked or failed dialog. Back press
 * either logs out (login destination) or runs ResetMfaTask, whose callback finishes the activity
 * with RESULT_CANCELED. The two task fields outlive the view, so onStart delivers a result that
 * arrived while the fragment was stopped, or shows the loading dialog again while a task is still
 * running. The intent extras must be read in onCreate before onCreateView uses the MFA.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAResponse;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays MFA questions for the user. Task submits the answers and determines next steps.
 */
public class MFAChallengeFragment extends GoDoughFloatingActionButtonFragment {

    private static final long serialVersionUID = 1L;

    /** Default MFA destination. */
    public static final int MFA_LOGIN = 0;

    /** MFA Destination Extra */
    public static final String EXTRA_MFA_DESTINATION = "EXTRA_MFA_DESTINATION";

    /**
     * Destination under which a successful answer finishes the activity with RESULT_OK; other
     * checks only compare against MFA_LOGIN, so any non-login value takes the non-login branches
     * there but the redirect branch on success.
     */
    public static final int MFA_OTHER = 2;

    /** MFA Intent Extra */
    public static final String EXTRA_MFA = "EXTRA_MFA";

    /** The mfa. */
    private MFA mfa;

    /** Destination passed in {@link #EXTRA_MFA_DESTINATION}. */
    private int mfaDestination = MFA_LOGIN;

    /**
     * Bound in onCreateView, so these are null until the view exists; their text is copied into
     * the MFA on submit and checked by getValidationString.
     */
    private EditText answerOne;
    private EditText answerTwo;
    /**
     * Package-visible and also exposed through getContinueActionButton for the floating action
     * button base class.
     */
    ActionButton continueBtn;

    // ----------------------------------------------------------------
    // Fragment lifecycle
    // ----------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity's intent rather than fragment arguments; onCreateView
        // dereferences mfa for both questions, so the extra must be present.
        mfa = (MFA) getActivity().getIntent().getSerializableExtra(EXTRA_MFA);
        // Falls back to MFA_LOGIN when the extra is absent, which makes back press log out.
        mfaDestination = getActivity().getIntent().getIntExtra(EXTRA_MFA_DESTINATION, MFA_LOGIN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutIds.mfa_challenge_fragment, container, false);

        TextView question1 = (TextView) view.findViewById(AppResources.IdIds.first_question);
        TextView question2 = (TextView) view.findViewById(AppResources.IdIds.second_question);

        // A1
        answerOne = (EditText) view.findViewById(AppResources.IdIds.first_question_edit);
        answerOne.addTextChangedListener(continueTw);
        // A2
        answerTwo = (EditText) view.findViewById(AppResources.IdIds.second_question_edit);
        answerTwo.addTextChangedListener(continueTw);

        // The Go action on the second answer only hides the keyboard and consumes the event; it
        // does not submit, and returning false for other actions leaves them to default handling.
        answerTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });

        // Runs once per view creation, so the hints reflect focus and configuration at that
        // moment.
        updateHintText();

        question1.setText(mfa.getFirstQuestion().getQuestion());
        question2.setText(mfa.getSecondQuestion().getQuestion());

        continueBtn = (ActionButton) view.findViewById(AppResources.IdIds.btn_continue);
        // Starts disabled; it is enabled elsewhere once input allows it.
        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });

        return view;
    }

    /**
     * Returns true on both paths so the back press is always treated as handled here.
     */
    public boolean onBackPressed() {
        if (mfaDestination == MFA_LOGIN) {
            showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_out));
            ((AbstractActivity) getActivity()).processLogout();
            return true;
        } else {
            resetMFA();
            return true;
        }
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    /**
     * Also the retry action of MfaResponseCallback, so a retry validates again and rereads the
     * fields; when validInput rejects, the only effect is hiding the keyboard.
     */
    protected void onContinueClicked() {
        if (validInput(answerOne)) {
            submitData();
        } else {
            hideKeyBoard();
        }
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> missintItemList = new ArrayList<String>();

        if (answerOne.getText().toString().trim().length() == 0) {
            missintItemList.add("Answer One Missing");
        }
        if (answerTwo.getText().toString().trim().length() == 0) {
            missintItemList.add("Answer Two Missing");
        }
        return missintItemList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mfaTask is checked first, so a pending reset is only looked at when no answer task is
        // held; a finished task's stored callback is invoked directly, replaying the outcome.
        if(mfaTask != null) {
            if(mfaTask.isFinished()) {
                if(mfaTask.hasError()) {
                    mfaTask.getCallback().onError(mfaTask.getError());
                }
                else {
                    mfaTask.getCallback().onResult(mfaTask.getResult());
                }
            }
            else {
                showLoadingDialog("");
            }
        }
        else if (mfaResetTask != null) {
            if(mfaResetTask.isFinished()) {
                if(mfaResetTask.hasError()) {
                    mfaResetTask.getCallback().onError(mfaResetTask.getError());
                }
                else {
                    mfaResetTask.getCallback().onResult(mfaResetTask.getResult());
                }
            }
            else {
                showLoadingDialog("");
            }
        }
    }

    // ----------------------------------------------------------------
    // Local Methods
    // ----------------------------------------------------------------

    /**
     * Method to submit answers to MFA questions.
     */
    protected void submitData() {
        showLoadingDialog(getString(AppResources.LoginStrings.dg_processing));
        // The retry action routes back through onContinueClicked instead of resubmitting the old
        // answers.
        MfaResponseCallback callback = new MfaResponseCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                onContinueClicked();
            }
        });

        // Answers are written into the shared MFA object before the task is built, so the task
        // submits what the fields hold at this moment.
        mfa.getFirstQuestion().setAnswer(answerOne.getText().toString());
        mfa.getSecondQuestion().setAnswer(answerTwo.getText().toString());

        mfaTask = new MfaTask(mfa, callback);
        mfaTask.execute();
    }

    /**
     * Cancels the MFA challenge and closes the activity once the reset task completes.
     */
    public void resetMFA() {
        showLoadingDialog("");
        ResetMfaCallback callback = new ResetMfaCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                resetMFA();
            }
        });
        // Kept in a field so onStart can deliver its outcome if it finishes while the fragment is
        // stopped.
        mfaResetTask = new ResetMfaTask(true, callback);
        mfaResetTask.execute();
    }

    /**
     * Shows the question as hint of the focused answer field when a soft keyboard is used in landscape.
     */
    private void updateHintText() {
        // Only with a soft keyboard shown, no hardware keyboard and landscape orientation does the
        // focused field get its question as hint; in every other configuration hints are left
        // unchanged.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES &&
                configuration.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            answerOne.setHint(answerOne.hasFocus() ? mfa.getFirstQuestion().getQuestion() : "");
            answerTwo.setHint(answerTwo.hasFocus() ? mfa.getSecondQuestion().getQuestion() : "");
        }
    }

    private ResetMfaTask mfaResetTask;
    MfaTask mfaTask;

    /**
     * Routes the MFA submission outcome; it keeps the fragment as fragment3 so the redirect path
     * can build an ErrorDialogHandler for it.
     */
    private class MfaResponseCallback extends RetryableFragmentTask<MFAResponse> {
        Fragment fragment3;
        public MfaResponseCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
            this.fragment3 = fragment;
        }

        @Override
        public void onProgress(Integer progress) {}

        @Override
        public void onResult(MFAResponse result) {
            // Delivered once, so that onStart does not show the dialog again.
            mfaTask = null;
            dismissLoadingDialog();
            final AbstractActivity activity = (AbstractActivity) getActivity();
            // On success, MFA_OTHER returns RESULT_OK to the caller; otherwise the redirect type's
            // name is wrapped in a DetailedException with code 100 and passed through
            // ErrorDialogHandler to LoginRedirectHandler.
            if (result.isSuccess()) {
                if (mfaDestination == MFA_OTHER) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ErrorDialogHandler errorHandler = new ErrorDialogHandler(fragment3, null);
                    DetailedException de = new DetailedException(result.getRedirect().getType().name(), 100);
                    PreferenceStore ps = new PreferenceStore(GoDoughApp.getApp());
                    // Without fingerprint support, skip touch ID enrollment and go home instead
                    if (!FingerprintUtils.isFingerprintAvailable() && result.getRedirect().getType() == GoDoughRedirect.RedirectType.TOUCHIDENROLLMENT){
                        de = new DetailedException(GoDoughRedirect.RedirectType.HOME.name(), 100);
                    }
                    errorHandler.handleError(new LoginRedirectHandler(), de);
                }
            } else if (result.isBlocked()) {
                // Blocked: after any button, non-login destinations also log out, and the activity
                // finishes in both cases.
                MessageDialog dialog = new MessageDialog(getString(AppResources.LoginStrings.dg_mfa_blocked_title),
                        result.getMessage());
                dialog.setDialogButtonListener(new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(DialogButton pressedButton) {
                        if (mfaDestination != MFA_LOGIN) {
                            ((AbstractActivity) getActivity()).processLogout();
                        }
                        activity.finish();
                    }
                });
                activity.showDialog(dialog);
            } else {
                // Failed: Exit and Retry buttons are offered, but this listener only reacts to
                // Exit, resetting MFA for non-login destinations and finishing the activity for
                // login.
                List<DialogButton> buttons = new ArrayList<DialogButton>();
                buttons.add(new DialogButton(Dialog.BUTTON_NEGATIVE, getString(AppResources.LoginStrings.btn_exit)));
                buttons.add(new DialogButton(Dialog.BUTTON_POSITIVE, getString(AppResources.LoginStrings.btn_retry)));
                MessageDialog dialog = new MessageDialog(getString(AppResources.LoginStrings.dg_mfa_failed_title),
                        result.getMessage(), buttons);
                dialog.setDialogButtonListener(new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(DialogButton pressedButton) {
                        if (pressedButton.getId() == Dialog.BUTTON_NEGATIVE) {
                            if (mfaDestination != MFA_LOGIN) {
                                resetMFA();
                            } else {
                                activity.finish();
                            }
                        }
                    }
                });
                activity.showDialog(dialog);
            }
        }

        @Override
        public boolean onError(GoDoughException e) {
            // Clearing the task first stops onStart from replaying this error; when the base class
            // does not handle it, showError displays it, and true is returned either way.
            mfaTask = null;
            dismissLoadingDialog();

            if(!super.onError(e)) {
                showError(e);
            }
            return true;
        }
    }

    /**
     * Any reset result, including false, dismisses the loading dialog and closes the activity with
     * RESULT_CANCELED.
     */
    private class ResetMfaCallback extends RetryableFragmentTask<Boolean> {
        public ResetMfaCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onProgress(Integer progress) {}

        @Override
        public void onResult(Boolean result) {
            dismissLoadingDialog();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }

        @Override
        public boolean onError(GoDoughException e) {
            mfaResetTask = null;
            dismissLoadingDialog();

            if(!super.onError(e)) {
                showError(e);
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the base teardown so it does not outlive the
        // fragment.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
