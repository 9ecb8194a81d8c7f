/*
 * Runs a fingerprint scan bound to an RSA cipher and, depending on mode, stores or recovers a
 * secret. startAuthentication builds a decrypt cipher, wraps it in a CryptoObject and starts
 * listening. AuthCallback then handles the result: enroll mode, the default when no mode is set,
 * stores dataToEncrypt under "DATA5", while other modes decrypt "DATA5" and hand the password to
 * the listener. Errors cancel the scan and show a non-cancelable dialog whose Yes restarts the
 * scan and whose No or Continue aborts through the listener. The state field lets pause and resume
 * cancel a scan or re-show the pending dialog.
 */
package com.telvatra.godough.core.prefmenu.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.crypto.cipher.RsaCipher;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.utils.AppLog;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class FingerprintAuthHelper  {

    /**
     * A new signal is made for each scan; cancelling it ends that scan.
     */
    private CancellationSignal cancellationSignal;
    private MessageDialog dialog;
    /**
     * Starts at 1 and rises after each error dialog. Errors one and two offer Yes/No; the third,
     * seen with count 3, offers only Continue and the listener's max-tries message.
     */
    private int attemptCount = 1;
    private Context context;
    private Fragment fragment;
    private FingerprintListener listener;
    // 0 = idle, 1 = scanning, 2 = dialog shown, 3 = dismissed
    private int state = 0;
    /**
     * Kept so resume can restart listening with the same cipher.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    private String dataToEncrypt;
    private FingerprintManagerCompat fingerprintManager;
    /**
     * In enroll mode, true shows the success dialog before onContinue, while false calls
     * onContinue(null) at once.
     */
    private boolean continueOnSuccess = true;
    private String successMessage = null;

    public void setMode(String mode) {
        this.mode = mode;
    }

    private String mode;

    public FingerprintAuthHelper(Fragment fragment, FingerprintListener listener) {
        this.listener = listener;
        this.context = fragment.getContext();
        this.fragment = fragment;
        // Built from the application context, so it does not depend on the fragment staying
        // attached.
        this.fingerprintManager = FingerprintManagerCompat.from(GoDoughApp.getAppContext());

    }

    public void setContinueOnSuccess(boolean continueOnSuccess) {
        this.continueOnSuccess = continueOnSuccess;
    }

    /**
     * Callbacks run on the Handler created in startListening, that is, on the thread that started
     * the scan.
     */
    private class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // cancelListening, used on pause and before each dialog, reports a canceled error;
            // skipping that code keeps a deliberate cancel from opening an error dialog.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                AppLog.logDebug("Error " + errMsgId + "String: " + errString.toString());
                // Hard errors are critical, so the dialog offers only Continue.
                showErrorDialog(errString.toString(), true);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            AppLog.logDebug("Help " + helpMsgId + "String: " + helpString.toString());
            // Help hints are non-critical, so the user may retry while attempts remain.
            showErrorDialog(helpString.toString(), false);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            showErrorDialog(fragment.getString(ResourceIds.Strings.fingerprint_not_recongnized), false);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Without a crypto object nothing happens: no dialog and no listener call.
            if (result.getCryptoObject() != null) {
                final Cipher cipher = result.getCryptoObject().getCipher();
                // This default message applies to enroll mode; the login branch replaces it before
                // decrypting.
                String errorMessage = fragment.getString(ResourceIds.Strings.fingerprint_enrollment_problem_msg);
                boolean showKeysWereInvalidated = false;
                try {
                    if (getMode().equals("FINGERPRINT_MODE_ENROLL")) {
                        EncryptedPrefs prefs = new EncryptedPrefs(cipher);
                        prefs.storeEncrypted("DATA5", dataToEncrypt.getBytes(StandardCharsets.UTF_8), true);
                        if (isContinueOnSuccess())
                            showSuccessDialog();
                        else {
                            listener.onContinue(null);
                        }

                    } else {
                        // Set before decryption, so a decrypt failure shows the fatal login
                        // message as a critical, Continue-only dialog.
                        errorMessage = fragment.getString(ResourceIds.Strings.fingerprint_login_fatal_error_msg);
                        showKeysWereInvalidated = true;
                        EncryptedPrefs prefs = new EncryptedPrefs(cipher);
                        String password = new String(prefs.loadDecrypted("DATA5", true), StandardCharsets.UTF_8);
                        listener.onContinue(password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in either mode wipes the stored data and the keystore key, so
                    // fingerprint setup must be done again.
                    FingerprintUtils.invalidateKeys();
                    showErrorDialog(errorMessage, showKeysWereInvalidated);
                }
            }
        }

    }

    private void showErrorDialog(String message, boolean criticalError) {
        // The scan is cancelled before the dialog appears, so the sensor stops reading behind it.
        this.cancelListening();
        List<DialogButton> buttons = new ArrayList<>();
        DialogButton no;

        // Example: with attemptCount 2 and a non-critical error the buttons are Yes and No; with
        // count 3, or for any critical error, only Continue is shown.
        if (!criticalError && attemptCount != 3) {
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, context.getString(ResourceIds.Strings.btn_yes)));
            no = new DialogButton(DialogInterface.BUTTON_NEGATIVE, context.getString(ResourceIds.Strings.btn_no));
        } else {
            no = new DialogButton(DialogInterface.BUTTON_NEGATIVE, context.getString(ResourceIds.Strings.btn_continue));
        }
        buttons.add(no);
        // The message is replaced after the buttons are chosen, so the last attempt always shows
        // the listener's text.
        if (attemptCount == 3) {
            message = listener.getMaxTriesMessage();
        }

        dialog = new MessageDialog(context.getString(ResourceIds.Strings.fingerprint_enrollment_setup_error_title), message, buttons);

        dialog.setButtonListener(new DialogButtonListener() {

            @Override
            public void onDialogButtonClicked(DialogButton dialogButton) {
                switch (dialogButton.getId()) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // startAuthentication acts only in state 0, so without this reset Yes
                        // would do nothing while the state is still 2.
                        state = 0;
                        startAuthentication();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // State 3 makes resume neither re-show the dialog nor restart the scan.
                        state = 3;
                        listener.onAbortTryAgainDialog();
                        break;
                }

            }
        });
        // Marking state 2 lets resume re-show this dialog after a pause.
        state = 2;
        attemptCount++;
        showDialog();
    }

    public String getSuccessMessage() {
        if (successMessage != null)
            return successMessage;

        // Falls back to the stock success text whenever no custom message is set.
        return context.getString(ResourceIds.Strings.fingerprint_enrollment_success_msg);
    }

    /**
     * Unlike the error dialog, this leaves attemptCount unchanged.
     */
    private void showSuccessDialog() {
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, context.getString(ResourceIds.Strings.btn_continue)));

        dialog = new MessageDialog(context.getString(ResourceIds.Strings.fingerprint_enrollment_success_title), getSuccessMessage(), buttons);

        dialog.setButtonListener(new DialogButtonListener() {

            @Override
            public void onDialogButtonClicked(DialogButton dialogButton) {
                switch (dialogButton.getId()) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Done first, so a listener that resets the helper for another scan
                        // (the preferences' switch) is not undone.
                        state = 3;
                        listener.onContinue(null);
                        break;
                }

            }
        });
        state = 2;
        showDialog();
    }

    private void showDialog() {
        // Requires the host activity to be an AbstractActivity. If the fragment is detached, the
        // dialog stays in its field with state 2, so resume can show it later.
        AbstractActivity activity = (AbstractActivity)fragment.getActivity();
        if(activity!=null)
        {
            // Any info dialog is dismissed first, so it does not stay open alongside this one.
            activity.dismissInfoDialog();
            activity.showNonCancelableDialog(dialog);
        }

    }

    private void startListening() {
        // A fresh signal is needed because a cancelled CancellationSignal stays cancelled.
        cancellationSignal = new CancellationSignal();
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        Handler handler = new Handler();
        fingerprintManager.authenticate(cryptoObject,  0, cancellationSignal, new AuthCallback(), handler);
    }

    private void cancelListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public void startAuthentication() {
        // Calls made while scanning or while a dialog is up are ignored.
        if (state == 0) {
            // Textual data to encrypt
            this.dataToEncrypt = dataToEncrypt;

            try {
                // create the CryptoObject
                RsaCipher cipherWrapper = new RsaCipher();
                AppLog.logDebug("Initing Cipher");
                cipherWrapper.initWithKey(Cipher.DECRYPT_MODE, true);
                AppLog.logDebug("Get Crypto Object");
                cryptoObject = new FingerprintManagerCompat.CryptoObject(cipherWrapper.getCipher());
                // State 1 is set before listening starts, so a pause from here on cancels the scan
                // and resume restarts it.
                state = 1;
                // Start listening for a fingerprint
                startListening();
                listener.updateScreenForScan();
            } catch (InvalidKeyException invalidKeyException) {
                FingerprintUtils.invalidateKeys();
                showErrorDialog(context.getString(ResourceIds.Strings.fingerprint_login_fatal_error_msg), true);
                invalidKeyException.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
                FingerprintUtils.invalidateKeys();
                showErrorDialog(context.getString(ResourceIds.Strings.fingerprint_enrollement_error_unknown), false);
                exception.printStackTrace();
            }
        }
    }


    public boolean isInState(int state) {
        return (this.state == state);
    }

    public void resume() {
        // Dialog state re-shows the kept dialog, and scanning state restarts the sensor with the
        // same cryptoObject.
        if (state == 2) {
            showDialog();
        } else if (state == 1) {
            startListening();
        }
    }

    public void setDataToEncrypt(String dataToEncrypt) {
        this.dataToEncrypt = dataToEncrypt;
    }

    public void pause() {
        // The state stays 1, so a later resume starts listening again.
        if (state == 1) {
            cancelListening();
        }
    }

    public void reset() {
        // The signal is dropped without being cancelled; stop cancels it first.
        cancellationSignal = null;
        dialog = null;
        attemptCount = 1;
        state = 0;
    }

    public void stop() {
        cancelListening();
        reset();
    }

    public boolean isContinueOnSuccess() {
        return continueOnSuccess;
    }

    public String getMode() {
        if (mode == null)
            return "FINGERPRINT_MODE_ENROLL";

        return mode;
    }

    /**
     * updateScreenForScan follows the start of listening. onContinue gets null after enrollment
     * and the password after login. onAbortTryAgainDialog follows the negative button, and
     * getMaxTriesMessage is asked on the third error.
     */
    public interface FingerprintListener {
        void updateScreenForScan();

        void onContinue(String password);

        void onAbortTryAgainDialog();

        String getMaxTriesMessage();
    }

}
