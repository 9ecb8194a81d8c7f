/*
 * Shows a one-time warning dialog asking the user to change an expiring password, based on the
 * prompt held in the app's cached user settings. The constructor reads the settings and prompt
 * once. checkPasswordExpiration decides whether to show the dialog and clears the prompt flag
 * before showing it. Only a tap on the positive button passes the caller's intent name to the
 * IntentStarter.
 */
package com.telvatra.godough.core.format;

import android.app.Dialog;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.PasswordExpirationPrompt;
import com.telvatra.godough.core.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class PasswordExpirationReminder {
    
    public interface IntentStarter {
        void startIntent(String intentName);
    }

    AbstractActivity activity;
    UserSettings settings;
    PasswordExpirationPrompt prompt;
    private final IntentStarter listener;
    
    /**
     * User settings must already be loaded in GoDoughApp; with none cached, reading the prompt
     * here throws at construction.
     */
    public PasswordExpirationReminder(AbstractActivity activity, IntentStarter listener) {
        this.activity = activity;
        this.settings = GoDoughApp.getUserSettings();
        this.prompt = settings.getPasswordExpirationPrompt();
        this.listener = listener;
    }
    
    private void showPasswordChangeDialog(final String intentName) {
        List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
        buttons.add(new DialogBuilder.DialogButton(Dialog.BUTTON_POSITIVE, activity.getString(ResourceIds.CoreStringIds.change_password_now)));
        buttons.add(new DialogBuilder.DialogButton(Dialog.BUTTON_NEGATIVE, activity.getString(ResourceIds.CoreStringIds.ignore)));

        DialogBuilder.MessageDialog predialog = new DialogBuilder.MessageDialog(activity.getString(ResourceIds.CoreStringIds.warning),
                this.prompt.getMessage(), buttons);

        predialog.setListener(new DialogBuilder.DialogButtonListener() {

            @Override
            public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
                switch (button.getId()) {
                    case Dialog.BUTTON_POSITIVE:
                        // Only the positive button starts the intent; the negative button and any
                        // other id do nothing here.
                        listener.startIntent(intentName);
                        break;
                    default:
                        break;
                }
            }
        });

        if(activity != null) {
            activity.showDialog(predialog);
        }

    }

    public void checkPasswordExpiration(final String intentName) {
        if (activity != null && this.prompt != null && this.prompt.shouldPrompt()) {
            // valueOf throws IllegalArgumentException for a prompt type string that names no
            // PromptType constant, and NullPointerException for null.
            switch (UserSettings.PromptType.valueOf(this.settings.getPromptType())) {

                case PASSWORDCHANGEREMINDER:

                    // The flag is cleared before the dialog is shown, so later checks on the same
                    // prompt object skip it whichever button is pressed.
                    this.prompt.setShouldPrompt(false);
                    showPasswordChangeDialog(intentName);

                    break;
                default:
                    break;
            }
        }
    }
    
   
}
