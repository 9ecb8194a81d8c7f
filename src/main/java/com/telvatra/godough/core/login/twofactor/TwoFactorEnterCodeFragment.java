/*
 * Screen where the user types a two-factor code and, when they already have one, picks the
 * delivery channel it came from. The host calls configure, setHasCode and setDeliveryMethod.
 * onCreateView then reads hasCode and the selected channel to show either a prompt to open the
 * email or messaging app, or a channel radio group. Continue submits the code through
 * TwoFactorCodeCheckTask, and the result goes to CodeCheckCallback. The task is kept in a field so
 * onStart can replay a result that arrived while the fragment was stopped. Flags that configure
 * sets are applied at the next onStart.
 */
package com.telvatra.godough.core.login.twofactor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.AppResources;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.ResponseCallback;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.ApiStatusException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class TwoFactorEnterCodeFragment extends TwoFactorBaseFragment {

    public final static String TAG = TwoFactorEnterCodeFragment.class.getSimpleName();
    /**
     * Key under which the chosen channel is stored as an app attribute just before the user leaves
     * for their email or messaging app.
     */
    public final static String TWO_FACTOR_METHOD = TAG + ".TWO_FACTOR_METHOD";

    /**
     * Chooses the layout. True shows the channel radio group, and false shows the open-app prompt
     * for email or text channels.
     */
    private boolean hasCode;
    ActionButton continueBtn;
    private RadioGroup radioButtons;
    private EditText codeEntry;

    private TwoFactorDeliveryChannel selectedDeliveryMethod;
    /**
     * Non-null from submission until a callback runs with the fragment attached. onStart uses it
     * to replay a finished result or to show the loading dialog again.
     */
    private TwoFactorCodeCheckTask task;

    private TwoFactorSettings twoFactorSettings;

    /**
     * Both flags are applied in onStart, where the views exist, rather than in configure, which
     * may run before the view is built.
     */
    private boolean resetRadioGroup = false;
    private boolean wipeCode = false;

    /**
     * The code field is always wiped on the next start. The radio group is reset only when hasCode
     * is true, because radioButtons is only assigned in that branch of onCreateView.
     */
    public void configure(TwoFactorSettings twoFactorSettings) {

        this.twoFactorSettings = twoFactorSettings;
        this.wipeCode = true;

        if (hasCode) {
            this.resetRadioGroup = true;
        }
    }

    /**
     * The request type is PREF_ENROLL when opened from a feature and CHALLENGE during sign-in. The
     * retry action calls this method again, so a retry re-reads the current code text and channel.
     */
    private void submitTokenCheck() {
        showLoadingDialog();
        TwoFactorCodeCheck data = new TwoFactorCodeCheck(codeEntry.getText().toString().trim(),
                selectedDeliveryMethod.getChannelId(),
                isFromFeature() ? TwoFactorSettings.CodeRequestType.PREF_ENROLL : TwoFactorSettings.CodeRequestType.CHALLENGE);

        CodeCheckCallback callback = new CodeCheckCallback(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                submitTokenCheck();
            }
        });

        // The task is kept in a field so onStart can deliver its outcome if it finishes while the
        // fragment is stopped.
        task = new TwoFactorCodeCheckTask(data, callback);
        task.execute();
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }


    public TwoFactorDeliveryChannel getDeliveryMethod() {
        return selectedDeliveryMethod;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> message = new ArrayList<>();
        // A channel is only demanded when the user has a code. After setDeliveryMethod(null), the
        // placeholder's null id triggers this message.
        if (hasCode && selectedDeliveryMethod.getChannelId() == null) {
            message.add("Need Delivery Method");
        }
        return message;
    }

    public boolean isHasCode() {
        return hasCode;
    }

    protected void onContinueClicked() {
        submitData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutIds.two_factor_enter_code_fragment, container, false);

        // When the screen is reached from a feature, the header used in the sign-in flow is
        // hidden.
        if (isFromFeature())
        {
            View header = root.findViewById(AppResources.IdIds.two_factor_header);
            header.setVisibility(View.GONE);
        }

        TextView tokenEntryText = ((TextView) root.findViewById(AppResources.IdIds.token_entry_desc));
        View openAppSection = root.findViewById(AppResources.IdIds.open_app_section);
        View channelSection = root.findViewById(AppResources.IdIds.channel_section);
        // The channel section starts hidden and is shown only in the hasCode branch below.
        channelSection.setVisibility(View.GONE);

        // Expects selectedDeliveryMethod to be set already, because it is dereferenced here
        // whenever hasCode is false. setDeliveryMethod(null) still satisfies this by installing a
        // placeholder.
        if (!hasCode &&
                (selectedDeliveryMethod.matchesChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) ||
                        selectedDeliveryMethod.matchesChannel(TwoFactorDeliveryChannel.DeliveryChannel.TEXT))) {


            openAppSection.setVisibility(View.VISIBLE);
            // The channel type is lowercased and inserted into the description. The icon and
            // prompt below are chosen the same way: the email icon for email, the message icon
            // otherwise.
            tokenEntryText.setText(getString(AppResources.LoginStrings.two_factor_code_desc, selectedDeliveryMethod.getChannelType().toLowerCase()));

            TextView openAppPrompt = (TextView) root.findViewById(AppResources.IdIds.open_app_prompt);
            ImageView ico = (ImageView) root.findViewById(AppResources.IdIds.open_app_icon);
            ico.setImageResource(selectedDeliveryMethod.matchesChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) ?
                    AppResources.DrawableIds.ic_email_black_24dp : AppResources.DrawableIds.ic_message_white_24dp);
            openAppPrompt.setText(getString(AppResources.LoginStrings.two_factor_open_app_prompt,
                    selectedDeliveryMethod.getChannelType().toLowerCase()));

            openAppSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoDoughApp.putAttribute(TWO_FACTOR_METHOD, selectedDeliveryMethod);
                    // ACTION_MAIN combined with CATEGORY_APP_EMAIL or CATEGORY_APP_MESSAGING
                    // targets the main screen of a mail or messaging app. The chooser lets the
                    // user pick among installed ones.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(selectedDeliveryMethod.matchesChannel(TwoFactorDeliveryChannel.DeliveryChannel.EMAIL) ? Intent.CATEGORY_APP_EMAIL : Intent.CATEGORY_APP_MESSAGING);

                    startActivity(Intent.createChooser(i, getString(AppResources.LoginStrings.login_choose_client_title,
                            selectedDeliveryMethod.getChannelType().toLowerCase())));
                }
            });

        } else {
            openAppSection.setVisibility(View.GONE);
            // This text stays only in the hasCode case. Without a code it is replaced below by the
            // no-code description.
            tokenEntryText.setText(AppResources.LoginStrings.two_factor_please_tell_us);

            if (hasCode) {
                channelSection.setVisibility(View.VISIBLE);

                radioButtons = (RadioGroup) root.findViewById(AppResources.IdIds.delivery_method_group);
                buildRadioButtonGroup(radioButtons, twoFactorSettings);
                radioButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // clearCheck reports -1, so the guard skips it and keeps the placeholder
                        // channel set in onStart.
                        if (checkedId > 0) {
                            // Radio button ids start at 1001
                            int index = checkedId - 1001;
                            selectedDeliveryMethod = twoFactorSettings.getDeliveryChannels().get(index);
                            // Picking a channel can complete the input, so the Continue button's
                            // enabled state is re-evaluated here.
                            continueBtn.setEnabled(isInputComplete());
                        }
                    }
                });
            } else {
                tokenEntryText.setText(getString(AppResources.LoginStrings.two_factor_code_none_desc));
            }
        }

        TextView anotherPasscodeBtn = (TextView) root.findViewById(AppResources.IdIds.btn_another_passcode);
        anotherPasscodeBtn.setVisibility(View.VISIBLE);
        anotherPasscodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is a TwoFactorFragmentActivity, which swaps in the
                // code-request fragment.
                TwoFactorFragmentActivity activity = (TwoFactorFragmentActivity) getActivity();
                activity.loadCodeRequestFragment(true);
            }
        });

        codeEntry = (EditText) root.findViewById(AppResources.IdIds.token_entry);
        codeEntry.addTextChangedListener(continueTw);

        continueBtn = (ActionButton) root.findViewById(AppResources.IdIds.btn_continue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        // Sets the initial enabled state from the current input. Later changes come through the
        // text watcher and the radio listener.
        continueBtn.setEnabled(isInputComplete());

        ActionButton cancelBtn = (ActionButton) root.findViewById(AppResources.IdIds.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key, leaving navigation to the host activity.
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (wipeCode) {
            codeEntry.setText("");
            wipeCode = false;
        }

        if (resetRadioGroup) {
            // Clearing fires the change listener with -1, which it ignores, so the selected
            // channel is reset to the NONE placeholder here.
            radioButtons.clearCheck();
            // The placeholder has a null channel id, so validation fails until the user checks a
            // channel again.
            setDeliveryMethod(null);
            continueBtn.setEnabled(isInputComplete());
            resetRadioGroup = false;
        }

        // A task that finished while the fragment was stopped has its stored error or result
        // passed to the callback now. A task still running brings back the loading dialog instead.
        if (task != null) {
            if (task.isFinished()) {
                if (task.hasError()) {
                    task.getCallback().onError(task.getError());
                } else {
                    task.getCallback().onResult(task.getResult());
                }
            } else {
                showLoadingDialog();
            }
        }
    }

    /**
     * A null argument is replaced by a NONE placeholder with an empty masked name and null id.
     * This lets the rest of the fragment call methods on it without null checks.
     */
    public void setDeliveryMethod(TwoFactorDeliveryChannel deliveryMethod) {
        selectedDeliveryMethod = deliveryMethod;

        if (deliveryMethod == null) {
            selectedDeliveryMethod = new TwoFactorDeliveryChannel();
            selectedDeliveryMethod.setChannelType(TwoFactorDeliveryChannel.DeliveryChannel.NONE.name());
            selectedDeliveryMethod.setMaskedName("");
            selectedDeliveryMethod.setChannelId(null);
        }
    }

    public void setHasCode(boolean hasCode) {
        this.hasCode = hasCode;
    }

    protected void submitData() {
        submitTokenCheck();
    }

    /**
     * Handles the code-check outcome. Every step runs only while the fragment is attached to an
     * activity.
     */
    private class CodeCheckCallback extends ResponseCallback<String> {

        public CodeCheckCallback(Fragment f, AbstractActivity.RetryAction retry) {
            super(f, retry);
        }

        @Override
        public void onProgress(Integer progress) {

        }

        @Override
        public void onSuccess(String results) {
            AbstractActivity activity = (AbstractActivity) TwoFactorEnterCodeFragment.this.getActivity();
            // When detached, nothing happens and task stays set. onStart then finds it finished
            // and calls this callback again.
            if (activity != null) {
                TwoFactorEnterCodeFragment.this.dismissLoadingDialog();
                // In sign-in, success is passed to the base callback. When opened from a feature,
                // the activity simply closes.
                if (!TwoFactorEnterCodeFragment.this.isFromFeature()) {
                    super.onSuccess(results);
                } else {
                    activity.finish();
                }
                task = null;
            }
        }

        @Override
        public boolean onError(GoDoughException exception) {
            AbstractActivity activity = (AbstractActivity) TwoFactorEnterCodeFragment.this.getActivity();
            if (activity != null) {
                task = null;
                TwoFactorEnterCodeFragment.this.dismissLoadingDialog();
                // API status errors show a dialog whose button returns to the login screen.
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing login activity
                // in the task.
                if (exception instanceof ApiStatusException) {
                    List<DialogButton> buttons = new ArrayList<>();
                    buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, TwoFactorEnterCodeFragment.this.getString(AppResources.LoginStrings.btn_ok)));
                    MessageDialog errorDialog = new MessageDialog(TwoFactorEnterCodeFragment.this.getString(AppResources.LoginStrings.dg_error_title), exception.getMessage(), buttons);
                    errorDialog.setButtonListener(new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(DialogButton button) {
                            Intent i = new Intent(GoDoughApp.getContext(), LoginFragmentActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            TwoFactorEnterCodeFragment.this.startActivity(i);
                        }
                    });
                    activity.showDialog(errorDialog);
                } else {
                    // Other errors go to the base handler first. A plain error dialog is shown
                    // only if the base handler returns false.
                    if (!super.onError(exception)) {
                        activity.showDialog(TwoFactorEnterCodeFragment.this.getString(AppResources.LoginStrings.dg_error_title), exception.getMessage());
                    }
                }

            }

            // Returns true in every case, including when the fragment is detached and nothing was
            // shown.
            return true;
        }
    }
}
