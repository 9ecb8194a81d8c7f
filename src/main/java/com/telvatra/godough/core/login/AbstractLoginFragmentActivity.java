/*
 * Runs the login entry screen: a splash shows while the server settings load, then the login
 * fragment takes over once both have finished. onCreate clears any previous session, starts a
 * timed splash and starts the settings loader. The splash timer and the loader each report to
 * onLoadSplashComplete, and only the second report goes on. That step checks whether fingerprint
 * login was turned off on the server. It then shows an active server notification or the login
 * prompt. The finish() override and onActivityResult pass RES_CODE_DONE back, so a chain of these
 * activities started with REQ_CODE_LOGIN closes together.
 */
package com.telvatra.godough.core.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.telvatra.godough.analytics.Analytics;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.CredentialPrefs;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.model.Notification;
import com.telvatra.godough.core.model.NotificationList;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.model.UserSettings;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.network.NetworkUtils;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles the Login and Splash Screen fragments
 *
 */
public class AbstractLoginFragmentActivity extends AbstractLoginActivity {
    public static final String TAG = "AbstractLoginFragmentActivity";

    public static final String RESTART_APP = "RESTART_APP";

    public static final String EXTRA_FINISH = "EXTRA_FINISH";

    /**
     * Request code used by restartSelf; onActivityResult matches it to close this activity when
     * the started one reports RES_CODE_DONE.
     */
    public static final int REQ_CODE_LOGIN = 3;
    public static final int RES_CODE_SETTINGS_CHG = 4;
    /**
     * Result that finish() always sets, so whoever started this activity with REQ_CODE_LOGIN
     * finishes as well.
     */
    public static final int RES_CODE_DONE = 5;

    // Duration of the Splash Screen
    private static final long SPLASH_DURATION = 3000;

    // Counter to track async events
    private int processCompleteCount = 0;

    // Handler that fires Fragment Swap
    private Handler handler = new Handler();

    // Placeholder for Login Fragment
    private LoginFragment loginFragment;

    // Placeholder for Runnable object
    private Runnable showLoginRunnable;

    // Loader Manager Constant
    private static final int SETTINGS_LOADER = 0;

    /**
     * Loader callback for the Settings API
     *
     */
    private class SettingsLoaderCallback extends GoDoughLoaderCallback {

        /**
         * The fragment and retry action are passed straight to GoDoughLoaderCallback; the retry is
         * invoked from there.
         */
        public SettingsLoaderCallback(Fragment fragment, RetryAction retryAction) {
            super(fragment, retryAction);
        }

        /**
         * Stores the settings globally and copies the user id and password rules into
         * CredentialPrefs. It records whether the server allows remember-me, then clears the
         * stored DATA2 value and the checked flag unless remember-me is both allowed and checked.
         * For example, if the server turns remember-me off after the user had checked it, DATA2 is
         * removed. It ends by counting as one of the two completions onLoadSplashComplete waits
         * for.
         */
        public void onSettingsLoaded(Loader<Settings> loader, Settings settings) {
            GoDoughApp.setSettings(settings);
            CredentialPrefs prefs = new CredentialPrefs(
                    GoDoughApp.getContext());
            prefs.setUserIdRules(settings.getUserIdRules());
            prefs.setPasswordRules(settings.getPasswordRules());

            PreferenceStore store = new PreferenceStore(GoDoughApp.getContext());
            store.putBoolean(
                    "REMEMBER_ME_ENABLED",
                    settings.isRememberMeEnabled());
            // The flag read here is the one just written from the server, so a server-side disable
            // always clears DATA2.
            if (!store.getBoolean(
                    "REMEMBER_ME_ENABLED", false)
                    || !store.getBoolean("REMEMBER_ME_CHECKED", false)) {
                store.remove("DATA2");
                store.putBoolean(
                        "REMEMBER_ME_CHECKED",
                        false);
            }

            onLoadSplashComplete();
        }

        @Override
        public Loader<Settings> onCreateLoader(int id, Bundle args) {
            // A fresh SettingsLoader is created only when the loader manager has no loader with
            // this id, which is why a retry destroys the old one first.
            return new SettingsLoader(GoDoughApp.getContext());
        }

        @Override
        public void onLoadComplete(Loader loader, Object data) {
            onSettingsLoaded(loader, (Settings) data);
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException exception) {
            // A 404 error code gets its own title and message dialog; every other error goes to
            // the shared handler. Neither branch counts toward onLoadSplashComplete, so the login
            // prompt waits for a successful retry.
            if (exception.getErrorCode() == 404) {
                AbstractLoginFragmentActivity.this.showDialog(
                        AbstractLoginFragmentActivity.this.getString(R.string.dg_error_title),
                        AbstractLoginFragmentActivity.this.getString(R.string.dg_404_message));
            } else {
                handleGeneralError(exception);
            }
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException exception) {

        }
    }

    /**
     * Initializer to Initialize Loaders
     *
     */
    private void init() {
        // Ties the loader to whichever fragment getTargetFragment returns at this moment: the
        // login fragment if it has been added, otherwise the splash.
        SettingsLoaderCallback callback = new SettingsLoaderCallback(
                getTargetFragment(), new RetryAction() {

            @Override
            public void run() {
                // Posting defers the destroy and re-init until after the current message finishes,
                // so they run after the retry call has returned rather than inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The failed loader would hand back its failure again; a new one loads.
                        getSupportLoaderManager().destroyLoader(SETTINGS_LOADER);
                        init();
                    }
                });

            }
        });

        // Init Async Request
        getSupportLoaderManager().initLoader(SETTINGS_LOADER,
                null, callback);

    }

    /**
     * Hides the Splash Fragment and shows the Login Fragment
     *
     */
    private void setupLoginFragment() {
        // Runs from the delayed splash runnable, or straight from onCreate when a restored login
        // fragment exists. In both cases it adds one completion to the count.
        AppLog.logInfo("setupLoginFragment Fired");

        // Find Splash Fragment
        SplashFragment splash = (SplashFragment) getSupportFragmentManager()
                .findFragmentById(R.id.splashFragment);

        // If Splash. Remove it
        if (splash != null) {
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            // The splash is only hidden, not removed, so findFragmentById can still find it
            // afterward.
            trans.hide(splash);

            // commitAllowingStateLoss lets this run from the delayed runnable even after the
            // activity state has been saved, where a plain commit would throw.
            trans.commitAllowingStateLoss();
            AppLog.logInfo("Splash removed");
        }

        // Get Reference to Login
        loginFragment = (LoginFragment) getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.TAG);
        // If Doesn't exist, create it
        if (loginFragment == null) {
            // The lookup by tag keeps a restored fragment from being added a second time after
            // recreation.
            loginFragment = new LoginFragment();
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            trans.add(R.id.layout, loginFragment,
                    LoginFragment.TAG);

            trans.commitAllowingStateLoss();
        }



        AppLog.logInfo("setupLoginFragment Finished");

        // This is the splash's half of the two completions; the settings load supplies the other.
        onLoadSplashComplete();
    }

    /**
     * Set up for the splash
     *
     */
    private void setupSplashFragment() {
        // Post the Splash Duration
        handler.postDelayed(showLoginRunnable, SPLASH_DURATION);
    }

    /**
     * Utility for displaying the notifications
     *
     */
    private void showDialogsForNotifications() {
        // Only one dialog path runs: a notification dialog, whose buttons later lead to the prompt
        // or close the activity, or the login prompt right away.
        if (notificationsAvailable()) {
            showNotifications();
        } else {
            updateLoginPrompt();
        }
    }

    /**
     * Explain to the user why fingerprint isn't available
     */
    private void showFingerprintDisabledDialog() {
        // A single non-cancelable Continue button makes the user acknowledge the warning before
        // moving on to the notification or login step.
        List<DialogButton> errorButtons = new ArrayList<>();
        errorButtons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue)));

        MessageDialog errorDialog = new MessageDialog(getString(R.string.warning), getString(R.string.fingerprint_login_disabled, getString(R.string.app_name)), errorButtons);
        errorDialog.setDialogButtonListener(new DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogButton dialogButton) {
                switch (dialogButton.getId()) {
                    case DialogInterface.BUTTON_POSITIVE:
                        showDialogsForNotifications();
                        break;
                }
            }
        });
        showNonCancelableDialog(errorDialog);
    }


    /**
     * Shows the login prompt, creating the Login Fragment if needed
     *
     */
    private void updateLoginPrompt() {
        // Get Reference
        if (loginFragment == null) {
            // The field can be null here when the settings load completes second, before
            // setupLoginFragment has stored it, so the fragment is looked up or created on demand.
            loginFragment = (LoginFragment) getSupportFragmentManager()
                    .findFragmentByTag(LoginFragment.TAG);

            // If doesn't exist
            if (loginFragment == null) {
                // Create New One
                loginFragment = new LoginFragment();
                FragmentTransaction trans = getSupportFragmentManager()
                        .beginTransaction();
                trans.add(R.id.layout, loginFragment,
                        LoginFragment.TAG);

                trans.commitAllowingStateLoss();
            }
        }

        // Show Prompt
        loginFragment.showLoginPrompt();
    }

    @Override
    public void finish() {
        setResult(RES_CODE_DONE);
        super.finish();
    }

    @Override
    protected Fragment getTargetFragment() {

        // Prefers the login fragment by tag and falls back to the splash declared in the layout.
        // If neither is present, the result is null.
        LoginFragment login = (LoginFragment) getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.TAG);

        if (login != null)
            return login;
        else // Return Splash
            return (SplashFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.splashFragment);
    }

    /**
     * Returns true or false to note whether to display a notification
     *
     * @return Whether or not there is a notification available
     */
    public boolean notificationsAvailable() {
        // Only the first notification in the list is checked. For example, items [inactive,
        // active] give false, because the second item is never read.
        Settings settings = GoDoughApp.getSettings();

        boolean availableFlag = false;
        if (settings != null) {
            NotificationList list = GoDoughApp.getSettings().getNotifications();
            if ((list != null) && (list.getItems() != null) && (!list.getItems().isEmpty())) {
                Notification note = (Notification) list.getItems().get(0);
                if (note != null) {
                    availableFlag = note.isActive();
                }
            }
        }
        return availableFlag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When this request returns, the activity shows a no-network dialog if offline and
        // otherwise starts a fresh copy of itself.
        if (requestCode == 5002) {
            if(!NetworkUtils.isNetworkAvailable()){
                showNoNetworkDialog();
            } else {
                restartSelf();
            }
        } else if (requestCode == REQ_CODE_LOGIN) {
            // RES_CODE_DONE from the started login activity closes this one too; finish() then
            // sets RES_CODE_DONE again, so the signal keeps travelling back up the chain.
            switch (resultCode) {
                case (RES_CODE_DONE):
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo("Activity Restarted");

        // Called before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        setNeedsSettings(false);

        super.onCreate(savedInstanceState);

        // Clears the previous user settings, and further down the cookies and session, so every
        // login begins without state left from an earlier user.
        GoDoughApp.setUserSettings((UserSettings) null);
        // The same instance is posted in setupSplashFragment and removed in onDestroy, so it must
        // be created before either runs.
        showLoginRunnable = new Runnable() {

            @Override
            public void run() {
                setupLoginFragment();
            }

        };

        setContentView(R.layout.login_activity);
        getSupportActionBar().hide();

        // Extras
        if ((this.getIntent().getExtras() != null)
                && (this.getIntent().getExtras().getBoolean(EXTRA_FINISH, false))) {
            // When EXTRA_FINISH is set, the activity closes right away with RES_CODE_DONE and
            // loads nothing.
            this.finish();
        } else {
            Analytics.trackScreen((String) null);

            GoDoughApp.getCookieManager().getCookieStore()
                    .removeAll();

            SessionManager.clear();

            // Set up fragments
            if (savedInstanceState != null) {
                // On recreation, an existing login fragment skips the splash delay and counts its
                // completion at once. Otherwise the splash timer starts again.
                loginFragment = (LoginFragment) getSupportFragmentManager()
                        .findFragmentByTag(LoginFragment.TAG);
                if (loginFragment != null) {
                    setupLoginFragment();
                } else {
                    setupSplashFragment();
                }
            } else {
                setupSplashFragment();
            }

            // Init Loader
            init();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("Runnable Killed");
        // Removing the pending runnable stops setupLoginFragment from running against a destroyed
        // activity if the splash delay has not yet passed.
        handler.removeCallbacks(showLoginRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Login Fragment is not there yet while the splash shows
        if (loginFragment != null && loginFragment.onKeydown(keyCode, event))
            return true;

        // Keys the login fragment does not consume fall through to the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fired when the Splash Fragment has completed
     *
     */
    public void onLoadSplashComplete() {
        // Both the settings load and the splash or login setup call this method. Only the call
        // that brings the count to exactly 2 goes on, whichever of them arrives last.
        processCompleteCount++;
        if (processCompleteCount == 2) {
            PreferenceStore preferenceStore = new PreferenceStore(GoDoughApp.getContext());
            // Settings are sure to be set by now, since one of the two completions comes from
            // onSettingsLoaded, which stores them first.
            Settings settings = GoDoughApp.getSettings();
            // If user used fingerprint previously and fingerprint is no longer enabled, invalidate the keys
            if (FingerprintUtils.isSdkSupported() && !settings.isFingerprintEnabled()
                    && (preferenceStore.getBoolean("FINGERPRINT_LOGIN_ENABLED", false)
                    || (preferenceStore.getString("DATA5", null) != null))
                    ) {
                // Invalidate the keys
                FingerprintUtils.invalidateKeys();
                // Example: the device had fingerprint login on, or holds a DATA5 value, and the
                // server now reports fingerprint disabled. The keys are invalidated and a warning
                // is shown, and its Continue button then leads to the notification or prompt step.
                showFingerprintDisabledDialog();
            } else {
                showDialogsForNotifications();
            }
            if (FingerprintUtils.isSdkSupported()) {
                // Records the server's current fingerprint flag, so the disabled warning above
                // appears only on the first launch after the change, unless a DATA5 value is still
                // stored.
                preferenceStore.putBoolean("FINGERPRINT_LOGIN_ENABLED", settings.isFingerprintEnabled());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getErrorDialog returns null when the status is SUCCESS, so a dialog is shown only if
        // Play Services has a problem. Cancelling that dialog finishes the activity.
        int playObj = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        Dialog diag = GooglePlayServicesUtil.getErrorDialog(playObj, this, 0,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dia) {
                        AbstractLoginFragmentActivity.this.finish();
                    }
                });

        if (diag != null)
            diag.show();
    }

    public void restartSelf() {

        // Resets the app session before launching the login screen again.
        GoDoughApp.resetSession();

        // Refire self to start fresh state
        Intent login = NavigationLauncher.createIntent(
                NavigationConfig.NavType.LOGIN, this);
        // NEW_TASK together with CLEAR_TASK clears the current task, so the new login activity
        // starts in a new task with no back stack. This activity then finishes itself.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(login, REQ_CODE_LOGIN);
        AbstractLoginFragmentActivity.this.finish();
    }

    /**
     * Shows notification
     *
     */
    public void showNotifications() {
        // Uses the same first-item check as notificationsAvailable, and the dialog appears only if
        // that first item is active.
        if (GoDoughApp.getSettings() != null) {
            NotificationList list = GoDoughApp.getSettings().getNotifications();
            if ((list != null) && (list.getItems() != null) && (!list.getItems().isEmpty())) {

                // Get Notification
                final Notification notification = (Notification) list.getItems().get(0);

                if (notification != null) {
                    if (notification.isActive()) {

                        final AbstractLoginFragmentActivity activity = this;

                        List<DialogButton> buttons = new ArrayList<DialogButton>();
                        buttons.add(new DialogButton(
                                DialogInterface.BUTTON_POSITIVE,
                                getString(R.string.btn_ok)));

                        // A mandatory notification offers only OK. Since OK always finishes the
                        // activity, the user cannot go on to log in.
                        if (!notification.isMandatory())
                            buttons.add(new DialogButton(
                                    DialogInterface.BUTTON_NEUTRAL,
                                    getString(R.string.btn_remind_later)));

                        MessageDialog dialog = new MessageDialog(
                                getString(R.string.app_redirect_title),
                                notification.getMessage(), buttons);

                        dialog.setDialogButtonListener(new DialogButtonListener() {

                            @Override
                            public void onDialogButtonClicked(
                                    DialogButton button) {

                                switch (button.getId()) {
                                    case DialogInterface.BUTTON_NEUTRAL: {
                                        // Remind later closes the dialog and moves on to the login
                                        // prompt without opening the link.
                                        dismissInfoDialog();

                                        updateLoginPrompt();

                                        break;
                                    }
                                    case DialogInterface.BUTTON_POSITIVE: {

                                        String link = notification.getLink();

                                        // Web links are not opened; anything else is taken as an app id
                                        if (!link.toUpperCase().startsWith("HTTP:")
                                                && !link.toUpperCase().startsWith(
                                                "HTTPS:")) {

                                            // Opens the store app page for the given id. If no
                                            // activity handles the market scheme, it falls back to
                                            // the store web page in a browser.
                                            try {
                                                // Start Activity as app link
                                                ((AbstractActivity) activity)
                                                        .startActivity(new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id="
                                                                        + link)));
                                            } catch (ActivityNotFoundException ex) {
                                                // Load Url in Browser
                                                // Start Activity
                                                ((AbstractActivity) activity)
                                                        .startActivity(new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                                        + link)));
                                            }
                                        }

                                        // Finish Activity
                                        ((AbstractActivity) activity).finish();

                                        break;
                                    }
                                }

                            }
                        });

                        showNonCancelableDialog(dialog);
                    }

                }
            }
        }
    }

}
