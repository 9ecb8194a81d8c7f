/*
 * Builds a settings screen from a static XML resource plus one entry for each supported item in
 * the user's preference menu, and routes clicks by preference key. Password change starts a
 * service and waits for runReceive. Manage cards, two-factor and landing page open activities for
 * a result and then rebuild the screen. The fingerprint switch runs an enrollment flow:
 * credentials come from FingerPrintLoginDialog, FingerprintEnrollmentTask returns a token,
 * FingerprintAuthHelper scans, and onContinue finally checks the switch. The fragment is retained,
 * so task and taskRunning outlive the activity, and onStart replays a finished result or shows the
 * progress dialog again.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.LoadingDialogs;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintAuthHelper;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintEnrollmentTask;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollment;
import com.telvatra.godough.core.prefmenu.model.FingerprintEnrollmentResponse;
import com.telvatra.godough.core.prefmenu.model.PreferenceMenuItem;
import com.telvatra.godough.core.prefmenu.model.ProfileChangeTypes;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPageFragmentActivity;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPreference;
import com.telvatra.godough.core.prefmenu.widgets.LandingPagePreference;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class GoDoughPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, FingerPrintLoginDialog.CredentialsListener, FingerprintAuthHelper.FingerprintListener {

    private LoadingDialogs loadingDialogs;
    private SwitchPreference fingerprintLoginSwitch;
    private FingerprintAuthHelper fingerprintScanHelper;
    private static final String VERIFY_DIALOG = "VERIFY_DIALOG";
    private ProfileChangeTypes.ChangeType taskType;

    /**
     * Callback for the enrollment request. Success hands the returned token to the scan helper and
     * starts a scan. Failure shows an error whose OK button reopens the credentials dialog.
     */
    private class FingerprintEnrollTask extends FragmentTask<FingerprintEnrollmentResponse> {
        public FingerprintEnrollTask(Fragment fragment, AbstractActivity.RetryAction runnable) {
            super(fragment, runnable);
        }

        @Override
        public void onResult(FingerprintEnrollmentResponse results) {
            // Closes the progress dialog that onClick showed before starting the request.
            loadingDialogs.dismiss();
            // When no activity is attached, task is left set, so onStart can feed this same result
            // back through the callback once the fragment is started again.
            if(getActivity() != null) {
                if(results.isSuccess()) {
                    // The token becomes the data the helper works on during the scan; a completed
                    // scan reaches onContinue.
                    fingerprintScanHelper.setDataToEncrypt(results.getToken());
                    fingerprintScanHelper.startAuthentication();
                } else {
                    List<DialogBuilder.DialogButton> dialogButtons = new ArrayList<>();
                    dialogButtons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(com.telvatra.godough.core.R.string.btn_ok)));

                    DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(R.string.error), getString(R.string.fingerprint_auth_error), dialogButtons);
                    dialog.setButtonListener(new DialogBuilder.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(DialogBuilder.DialogButton buttonId) {
                            if(buttonId.getId() == DialogInterface.BUTTON_POSITIVE) {
                                showVerifyDialog();
                            }
                        }
                    });
                    ((AbstractActivity) getActivity()).showNonCancelableDialog(dialog);
                }

                // Cleared only after handling, so onStart does not replay a result that has
                // already been shown.
                task = null;
            }
        }

        @Override
        public void onProgress(Integer progress) {

        }

        @Override
        public boolean onError(GoDoughException e) {
            // Cleared so that onStart does not replay this error a second time.
            task = null;
            return super.onError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps task, taskRunning and prefValue across activity recreation,
        // which the replay logic in onStart relies on.
        setRetainInstance(true);

        PreferenceStore mPrefs= new PreferenceStore(getActivity());
        String selectedValue = mPrefs.getString(getString(R.string.preferences_custom_landing_page_key),null);
        // Seeds the landing page with the ACCOUNTS ordinal, stored as a string, when nothing is
        // saved yet. LandingPageFragment reads the same key with the same default.
        if(selectedValue == null) {
            mPrefs.putString(getString(R.string.preferences_custom_landing_page_key), String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal()));
        }

        // The XML preferences are added first; setupPreferences then appends the dynamic entries
        // after them.
        addPreferencesFromResource(com.telvatra.godough.core.R.xml.preference_custom_landing);

        setupPreferences();
        fingerprintScanHelper = new FingerprintAuthHelper(this, this);
    }

    /**
     * Adds entries in the order the menu lists them. Unknown types are skipped, and a type listed
     * twice adds two entries. onActivityResult calls this again after removeAll to rebuild the
     * screen.
     */
    private void setupPreferences() {
        List<PreferenceMenuItem> preferenceMenuItems = GoDoughApp.getUserSettings().getMenu().getPreferenceMenu().getItems();

        for(PreferenceMenuItem preferenceMenuItem: preferenceMenuItems) {
            switch (preferenceMenuItem.getType()){
                // These two preferences get no key here, while runPrefTask matches them by
                // string-resource keys, so the widget classes have to supply those keys.
                case LAUNCHPAGE:
                    LandingPagePreference landingPagePreference = new LandingPagePreference(getActivity()) ;
                    landingPagePreference.setIcon(com.telvatra.godough.core.R.drawable.ic_style_black_24dp);
                    landingPagePreference.setOnPreferenceClickListener(this);
                    getPreferenceScreen().addPreference(landingPagePreference);
                    break;
                case TFA:
                    TFAPreference twoFactorPreference = new TFAPreference(getActivity());
                    twoFactorPreference.setIcon(com.telvatra.godough.core.R.drawable.ic_lock_black_24dp);
                    twoFactorPreference.setOnPreferenceClickListener(this);
                    getPreferenceScreen().addPreference(twoFactorPreference);
                    break;
                case MANAGECARDS:
                    Preference cards  = new Preference(getActivity());
                    cards.setTitle(preferenceMenuItem.getTitle());
                    // The key is the enum name, which is what runPrefTask compares against for
                    // MANAGECARDS.
                    cards.setKey(preferenceMenuItem.getType().name());
                    cards.setIcon(R.drawable.ic_credit_card_black_24dp);
                    cards.setOnPreferenceClickListener(this);
                    getPreferenceScreen().addPreference(cards);
                    break;
                // The field holds the most recently built switch, so after a rebuild setChecked in
                // the dialogs acts on the new instance.
                case TOUCHID:
                    fingerprintLoginSwitch = new SwitchPreference(getActivity(), null, android.R.attr.switchPreferenceStyle);
                    fingerprintLoginSwitch.setIcon(R.drawable.ic_fingerprint_black_24dp);
                    fingerprintLoginSwitch.setTitle(preferenceMenuItem.getTitle());
                    fingerprintLoginSwitch.setSummary(preferenceMenuItem.getSummary());

                    fingerprintLoginSwitch.setKey(preferenceMenuItem.getType().name());
                    // Clicks also reach runPrefTask, which has no TOUCHID branch, so only the
                    // change listener does anything for this switch.
                    fingerprintLoginSwitch.setOnPreferenceClickListener(this);
                    fingerprintLoginSwitch.setSelectable(true);
                    fingerprintLoginSwitch.setEnabled(true);
                    fingerprintLoginSwitch.setOnPreferenceChangeListener(this);
                    getPreferenceScreen().addPreference(fingerprintLoginSwitch);
                    break;
                case PASSWORDCHANGE:
                    Preference password  = new Preference(getActivity(), null, android.R.attr.preferenceStyle);
                    password.setIcon(R.drawable.ic_lock_black_24dp);
                    password.setTitle(preferenceMenuItem.getTitle());
                    String value = "";
                    // The summary shows the saved fingerprint username only when fingerprint
                    // settings exist, are enabled and have a username; otherwise it is empty.
                    if(GoDoughApp.getUserSettings().getFingerprintSettings() != null && GoDoughApp.getUserSettings().getFingerprintSettings().isEnabled() && GoDoughApp.getUserSettings().getFingerprintSettings().getUsername() != null) {
                        value = GoDoughApp.getUserSettings().getFingerprintSettings().getUsername();
                    }
                    password.setSummary(value);
                    password.setKey(preferenceMenuItem.getType().name());
                    password.setOnPreferenceClickListener(this);
                    getPreferenceScreen().addPreference(password);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Last clicked preference, recorded in onPreferenceClick.
     */
    private Preference preference;

    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }
    };

    /**
     * True from starting the password-change service until runReceive, so onStart shows the
     * progress dialog again if the activity was recreated in between.
     */
    private Boolean taskRunning = false;
    /**
     * Key of the last preference task, so getRunnable's retry repeats the same request.
     */
    private String prefValue;


    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.preference = preference;
        runPrefTask(preference.getKey());
        // Returns true to mark every click as handled, whether or not runPrefTask acted on its
        // key.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan helper's resume and pause follow the fragment's lifecycle.
        fingerprintScanHelper.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintScanHelper.pause();
    }

    @Override
    public void updateScreenForScan() {
        launchFingerprintDialog();
    }

    @Override
    public String getMaxTriesMessage() {
        return getString(R.string.max_scan_tries);
    }

    @Override
    public void onAbortTryAgainDialog() {
        fingerprintScanHelper.reset();
    }

    /**
     * Shows the scan prompt. Its only button, labelled Cancel, uses the BUTTON_POSITIVE id, and
     * pressing it stops the helper.
     */
    private void launchFingerprintDialog() {
        List<DialogBuilder.DialogButton> dialogButtons = new ArrayList<>();
        dialogButtons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(com.telvatra.godough.core.R.string.btn_cancel)));
        DialogBuilder.DialogContentView dialogContentView = new DialogBuilder.DialogContentView() {
            @Override
            public View createView() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                RelativeLayout rl = new RelativeLayout(getActivity());
                View fingerprintDialogView = inflater.inflate(com.telvatra.godough.core.R.layout.fingerprint_overlay, rl,false);
                TextView tvFingerprintText = (TextView) fingerprintDialogView.findViewById(com.telvatra.godough.core.R.id.tvFingerprintOverlayText);
                tvFingerprintText.setText(R.string.fingerprint_swipe_text);
                return fingerprintDialogView;
            }
        };

        DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(R.string.fingerprint_login_title), dialogContentView, dialogButtons);
        dialog.setButtonListener(new DialogBuilder.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogBuilder.DialogButton buttonId) {
                if(buttonId.getId() == DialogInterface.BUTTON_POSITIVE) {
                    fingerprintScanHelper.stop();
                }
            }
        });
        ((AbstractActivity) getActivity()).showNonCancelableDialog(dialog);
    }

    @Override
    public void onStart() {
        // A new LoadingDialogs is made on every start, because the retained fragment outlives the
        // activity that the old one was built on.
        loadingDialogs = new LoadingDialogs((AbstractActivity) getActivity());
        super.onStart();
        // Finished tasks have their stored result or error sent to the callback that missed it; an
        // unfinished task only brings back the progress dialog.
        if (task != null) {
            if (task.isFinished()) {
                if (task.hasError()) {
                    task.getCallback().onError(task.getError());
                } else {
                    task.getCallback().onResult(task.getResult());
                }
            } else {
                loadingDialogs.show(getString(R.string.dg_processing));
            }
        }
        if (taskRunning) {
            loadingDialogs.show(getString(R.string.dg_processing));
        }
    }

    protected CallbackAsyncTask task;

    /**
     * Handles the password-change service's result. The flag and the progress dialog are cleared
     * before the activity check, so a detached fragment does not show progress again later.
     */
    public void runReceive(Intent intent){

        taskRunning = false;
        loadingDialogs.dismiss();
        AbstractActivity activity = (AbstractActivity) getActivity();

        if(activity==null){
            return;
        }

        boolean success = intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false);
        // Only a true SERVICE_RESULT_HAS_DATA opens the password-change screen, which receives all
        // of the result intent's extras.
        if (success){
            final Intent targetIntent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.PASSWORDCHANGE);
            targetIntent.putExtras(intent);
            getActivity().startActivity(targetIntent);
        }
    }


    /**
     * Dispatches on the preference key. TOUCHID and any other unmatched key fall through every
     * branch and do nothing.
     */
    private void runPrefTask(String key){
        if(key.equals(PreferenceMenuItem.PreferenceMenuType.PASSWORDCHANGE.name())) {
            taskRunning = true;
            prefValue = key;
            loadingDialogs.show(getString(R.string.dg_processing));

            Intent msgIntent = new Intent();
            msgIntent.setClassName(GoDoughApp.getAppContext(), ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.PASSWORDCHANGE));
            msgIntent.setAction(ACTION_INITIATE_PASSWORD);
            // Runs asynchronously; the outcome comes back through runReceive, not through a return
            // value.
            getActivity().startService(msgIntent);
        }else if(key.equals(PreferenceMenuItem.PreferenceMenuType.MANAGECARDS.name())) {
            Intent intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MAINTENANCE);
            startActivityForResult(intent, MANAGE_CARDS_PAGE);
        } else if (key.equals(getString(R.string.preferences_tfa_authentication_key))) {
            Intent intent = new Intent(getContext(), TFAPageFragmentActivity.class);
            startActivityForResult(intent, TFA_PAGE);
        } else if (key.equals(getString(R.string.preferences_custom_landing_page_key))) {
            Intent intent = new Intent(getContext(), LandingPageFragmentActivity.class);
            startActivityForResult(intent, CUSTOM_LANDING_PAGE);//CUSTOM_LANDING_PAGE is a reqCode and it should be passed on startActivityForResult
        }
    }

    /**
     * Request codes for the activities started above; only these trigger the rebuild in
     * onActivityResult.
     */
    private int CUSTOM_LANDING_PAGE = 100;
    private int MANAGE_CARDS_PAGE = 200;
    private int TFA_PAGE = 300;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CUSTOM_LANDING_PAGE || requestCode == MANAGE_CARDS_PAGE || requestCode == TFA_PAGE) {
            // Clears and rebuilds the screen so titles and summaries reflect whatever the
            // returning activity changed.
            getPreferenceScreen().removeAll();
            setupPreferences();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected static final String ACTION_INITIATE_PASSWORD = "com.telvatra.godough.core.prefmenu.PreferenceCustomLandingPageFragment.ACTION_INITIATE_PASSWORD";

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both TOUCHID branches return false, so the switch never toggles from the tap itself.
        // Tapping an unchecked switch passes true, opens the verify dialog and leaves it unchecked
        // until onContinue. Other keys return true and keep the change.
        if(preference.getKey().equals(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name()) && (Boolean)newValue) {
            showVerifyDialog();
            return false;
        } else if(preference.getKey().equals(PreferenceMenuItem.PreferenceMenuType.TOUCHID.name())) {
            turnOffFingerprintLogin();
            return false;
        }

        return true;
    }

    private void turnOffFingerprintLogin() {
        List<DialogBuilder.DialogButton> dialogButtons = new ArrayList<>();
        dialogButtons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, getString(com.telvatra.godough.core.R.string.btn_yes)));
        dialogButtons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(com.telvatra.godough.core.R.string.btn_no)));

        DialogBuilder.MessageDialog messageDialog = new DialogBuilder.MessageDialog(getString(R.string.fingerprint_turn_off_title), getString(R.string.fingerprint_turn_off_message), dialogButtons);

        messageDialog.setButtonListener(new DialogBuilder.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogBuilder.DialogButton buttonId) {
                // Only Yes invalidates the keys and unchecks the switch; No leaves fingerprint
                // login on.
                if(buttonId.getId() == DialogInterface.BUTTON_POSITIVE) {
                    FingerprintUtils.invalidateKeys();
                    fingerprintLoginSwitch.setChecked(false);
                }
            }
        });

        ((AbstractActivity) getActivity()).showNonCancelableDialog(messageDialog);
    }

    private void showVerifyDialog() {
        FingerPrintLoginDialog fragment = FingerPrintLoginDialog.getInstance(this);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw.
        getActivity().getSupportFragmentManager().beginTransaction().add(fragment, VERIFY_DIALOG).commitAllowingStateLoss();
    }

    @Override
    public void onClick(String user, String pass) {
        loadingDialogs.show(getString(R.string.dg_processing));
        // The retry action repeats the enrollment with the same user and password.
        FingerprintEnrollTask fingerprintEnrollTask = new FingerprintEnrollTask(this, new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                onClick(user,pass);
            }
        });

        // Beyond the constructor's values, only the username and password are filled in.
        FingerprintEnrollment data = new FingerprintEnrollment(true, null, null);

        data.setUsername(user);
        data.setPassword(pass);
        // Kept in task so that onStart can replay its outcome if the callback fires while the
        // fragment is stopped.
        task = new FingerprintEnrollmentTask(fingerprintEnrollTask, data);
        ((FingerprintEnrollmentTask) task).execute();
    }

    @Override
    public void onContinue(String data) {
        // The scan has completed: the helper is reset and the switch is checked. The data string
        // is not used here.
        fingerprintScanHelper.reset();
        fingerprintLoginSwitch.setChecked(true);
    }

    public AbstractActivity.RetryAction getRunnable(){
        return new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // Repeats the last preference task using the key saved in prefValue.
                runPrefTask(prefValue);
            }
        };
    }

}
