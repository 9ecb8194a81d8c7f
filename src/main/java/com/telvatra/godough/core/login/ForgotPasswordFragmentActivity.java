/*
 * Runs the forgot-password flow as a sequence of fragment steps, numbered 1 to 5 in fpFlow, which
 * replace one another in a single container while currentFragIndex records the step showing. A
 * launch intent with both an action and a data URI carries a reset token in its "code" parameter
 * and starts at the temporary-code step (3). Any other launch starts at step 1, optionally with a
 * user id from the extras. If the global settings are not loaded yet, a loader fetches them before
 * the starting step is chosen. Fragments move through the show* methods and share the delivery
 * method, token and user id through the getters and setters.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.HashMap;

public class ForgotPasswordFragmentActivity extends AbstractLoginActivity {

    /**
     * Loader id for the settings loader; the retry in initSettings destroys and re-creates the
     * loader under this id.
     */
    private static final int SETTINGS_LOADER = 10;
    public static final String CURRENT_FRAG_INDEX = "CURRENT_FRAG_INDEX";
    public static final String SELECTED_DELIVERY = "SELECTED_DELIVERY";
    public static final String USERID = "LOGIN_USERID";
    /**
     * Maps step index to fragment class, shared by all instances and filled once in the static
     * block. Navigation uses it both to create the target step and to find the current step's
     * fragment by its class simple name as tag.
     */
    static HashMap<Integer, Class<?>> fpFlow = new HashMap<Integer, Class<?>>();
    public static final String TAG = "ForgotPasswordFragmentActivity";

    private static final long serialVersionUID = 1L;

    private static final int FORGOT_PASSWORD_ID = 1;
    private static final int FORGOT_PASSWORD_REQUEST_ID = 2;
    private static final int FORGOT_PASSWORD_TEMP_ID = 3;
    private static final int FORGOT_PASSWORD_CHALLENGE_ID = 4;
    private static final int FORGOT_PASSWORD_CHANGE_ID = 5;

    private Fragment currentFragment;
    /**
     * Index of the step showing, 1 to 5; onSaveInstanceState saves it so a recreated activity
     * continues from the same step. Indexes outside 1..5 have no class in fpFlow.
     */
    private Integer currentFragIndex = 1;
    /**
     * Holds the user's chosen delivery method, or "Already have Token" when a link launch finds no
     * stored choice; that value makes showNextFragment and showPrevFragment skip step 2.
     */
    private String deliveryMethod;
    private String resetToken;
    private String userid;
    private Uri launchUri;


    static {
        fpFlow.put(FORGOT_PASSWORD_ID, ForgotPasswordFragment.class);
        fpFlow.put(FORGOT_PASSWORD_REQUEST_ID, ForgotPasswordRequestFragment.class);
        fpFlow.put(FORGOT_PASSWORD_TEMP_ID, ForgotPasswordTempFragment.class);
        fpFlow.put(FORGOT_PASSWORD_CHALLENGE_ID, ForgotPasswordChallengeFragment.class);
        fpFlow.put(FORGOT_PASSWORD_CHANGE_ID, ForgotPasswordChangeFragment.class);
    }

    /**
     * Adds the first step to the empty container: step 1 when no reset token was found, otherwise
     * the temporary-code step, with currentFragIndex set to 3 to match.
     */
    private void chooseStartingFragment() {
        if (resetToken == null) {
            currentFragment = new ForgotPasswordFragment();
            getSupportFragmentManager().beginTransaction().add(AppResources.IdIds.layout, currentFragment, ForgotPasswordFragment.TAG)
                    .commit();
        } else {
            currentFragment = new ForgotPasswordTempFragment();
            // commitAllowingStateLoss lets this transaction go through even if the activity's
            // state was already saved, at the cost of losing it on recreation.
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.IdIds.layout, currentFragment, ForgotPasswordTempFragment.TAG).commitAllowingStateLoss();
            currentFragIndex = 3;
        }

    }

    /**
     * Starts the settings loader; its callback stores the settings and only then reads the launch
     * URI and chooses the starting fragment.
     */
    private void initSettings() {
        AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
            @Override
            public void run() {
                // The retry is posted to a Handler so it runs on a later pass of the main loop.
                // Destroying the loader first matters because initLoader with an existing id
                // reuses that loader instead of loading again.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getSupportLoaderManager().destroyLoader(SETTINGS_LOADER);
                        initSettings();
                    }
                });
            }
        };
        SettingsLoaderCallback settingsLoaderCallback = new SettingsLoaderCallback(this.getTargetFragment(), retryAction);
        getSupportLoaderManager().initLoader(SETTINGS_LOADER, null, settingsLoaderCallback);
    }

    /**
     * Reads the reset token from the launch URI's "code" parameter and takes the delivery method
     * stored globally under the temporary-code fragment's key, falling back to "Already have
     * Token". Needs launchUri set, which onCreate and onNewIntent do before calling.
     */
    private void processLaunchIntent() {

        resetToken = launchUri.getQueryParameter("code");
        deliveryMethod = (String) GoDoughApp.getAttribute(ForgotPasswordTempFragment.FORGOT_PASSWORD_METHOD);
        if (deliveryMethod == null) {
            deliveryMethod = "Already have Token";
        }
        // remove the attribute so that it is no longer stored
        GoDoughApp.removeAttribute(ForgotPasswordTempFragment.FORGOT_PASSWORD_METHOD);
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getResetToken() {
        return resetToken;
    }

    @Override
    protected Fragment getTargetFragment() {
        return currentFragment;
    }

    public String getUserid() {
        return userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.forgot_password_activity);

        // Check the intent that launched this
        Intent intent = getIntent();
        String action = intent.getAction();
        launchUri = intent.getData();

        // Only a launch carrying both an action and a data URI is treated as a reset link;
        // anything else counts as a manual launch.
        if (action != null && launchUri != null) {
            // The settings isn't set yet - have to get it and save it in the
            // onCreate
            if (GoDoughApp.getSettings() == null) {
                // With settings missing, processLaunchIntent and chooseStartingFragment run later
                // from onSettingsLoaded instead of here.
                initSettings();
            } else if (savedInstanceState != null) {
                // On recreation the fragment manager restores the fragment that was showing.
                resetToken = launchUri.getQueryParameter("code");
                // With no saved index, a link launch defaults to the temporary-code step (3) and
                // the delivery method to "Email".
                currentFragIndex = savedInstanceState.getInt(CURRENT_FRAG_INDEX, FORGOT_PASSWORD_TEMP_ID);
                deliveryMethod = savedInstanceState.getString(SELECTED_DELIVERY, "Email");
            } else {
                processLaunchIntent();
                chooseStartingFragment();
            }
        } else {
            // The activity was launched manually.
            // Is userid passed in?
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only a non-null USERID extra sets userid, so without it userid stays null.
                if (extras.getString(USERID) != null) {
                    userid = (String) extras.getString(USERID);
                }
            }

            // On recreation the fragment manager restores the showing fragment, so only the index
            // and delivery method are read back. A fresh start adds step 1, since resetToken is
            // null on this path.
            if (savedInstanceState != null) {
                // Get the index of the fragment that's showing
                currentFragIndex = savedInstanceState.getInt(CURRENT_FRAG_INDEX, FORGOT_PASSWORD_ID);
                deliveryMethod = savedInstanceState.getString(SELECTED_DELIVERY, "Email");
            } else {
                chooseStartingFragment();
            }
        }

        // The action bar is hidden with up and home disabled, so steps change only through the
        // show* methods.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Check the intent that launched this
        String action = intent.getAction();
        launchUri = intent.getData();

        // A new reset link reaching the running activity replaces the token and delivery method
        // and jumps to the temporary-code step from whatever step is showing.
        if (action != null && launchUri != null) {
            processLaunchIntent();
            showTokenFragment();
        }

    }

    @Override
    protected void onNullUserMenu() {
        // Not Used
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, which reads these two keys back on recreation.
        outState.putInt(CURRENT_FRAG_INDEX, currentFragIndex);
        outState.putString(SELECTED_DELIVERY, deliveryMethod);
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setResetToken(String resetToken) {
        this.resetToken = resetToken;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns to step 1 from any step: removes the fragment tagged with the current step's class
     * simple name, adds a fresh ForgotPasswordFragment and resets the index to 1.
     */
    public void showFirstFragment() {
        Class<?> fragClass = fpFlow.get(currentFragIndex);
        Fragment fragment = ForgotPasswordFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentByTag(fragClass.getSimpleName()))
                .add(AppResources.IdIds.layout, fragment, ForgotPasswordFragment.class.getSimpleName()).commit();
        // clear the boolean if it had been set previously
        ((ForgotPasswordFragment) fragment).setHaveTokenOption(false);

        currentFragIndex = FORGOT_PASSWORD_ID;

        // if Remember me is enabled but unchecked, clear the userid to avoid the recall of last username
        PreferenceStore pref = new PreferenceStore(GoDoughApp.getAppContext());
        // Both flags default to false, so userid is cleared only when remember-me is enabled but
        // left unchecked.
        boolean rememberMeEnabled = pref.getBoolean("REMEMBER_ME_ENABLED", false);
        boolean rememberMeChecked = pref.getBoolean("REMEMBER_ME_CHECKED", false);
        if(rememberMeEnabled && !rememberMeChecked) {
            setUserid(null);
        }
    }

    /**
     * Advances one step, or two when leaving step 1 with "Already have Token". Example: at 1 with
     * that method the index goes 1→2→3, skipping the request step and showing the temporary-code
     * fragment; with "Email" it goes 1→2. The current class is read before the index changes so
     * its fragment can be found by tag and removed.
     */
    public void showNextFragment() {
        Class<?> currentFragClass = fpFlow.get(currentFragIndex);
        if (currentFragIndex == FORGOT_PASSWORD_ID) {
            if ("Already have Token".equals(getDeliveryMethod())) {
                currentFragIndex++;
            }
        }

        currentFragIndex++;
        Class<?> fragClass = fpFlow.get(currentFragIndex);
        try {
            // The target step is created reflectively, which needs a public no-argument
            // constructor; on a reflection failure the exception is printed and no transaction
            // runs.
            Fragment fragment = (Fragment) fragClass.newInstance();
            Fragment curFragment = getSupportFragmentManager().findFragmentByTag(currentFragClass.getSimpleName());
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag(currentFragClass.getSimpleName()))
                    .add(AppResources.IdIds.layout, fragment, fragClass.getSimpleName()).commit();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the password-change help screen with the settings passed as the serializable extra
     * "PASSWORD_RESET_DATA".
     */
    public void showPasswordChangeHelp(CredentialsChangeSettings data) {
        Intent intent = new Intent(getApplicationContext(), PasswordChangeHelpFragmentActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("PASSWORD_RESET_DATA", data);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Mirrors showNextFragment: goes back one step, or two when leaving step 3 with "Already have
     * Token", e.g. 3→2→1, so the request step is skipped on the way back too.
     */
    public void showPrevFragment() {
        Class<?> currentFragClass = fpFlow.get(currentFragIndex);
        if (currentFragIndex == FORGOT_PASSWORD_TEMP_ID) {
            if ("Already have Token".equals(getDeliveryMethod())) {
                currentFragIndex--;
            }
        }
        currentFragIndex--;
        Class<?> fragClass = fpFlow.get(currentFragIndex);
        try {
            Fragment fragment = (Fragment) fragClass.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag(currentFragClass.getSimpleName()))
                    .add(AppResources.IdIds.layout, fragment, fragClass.getSimpleName()).commit();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Jumps to the temporary-code step from any step; onNewIntent calls it when a new reset link
     * arrives.
     */
    public void showTokenFragment() {
        Class<?> fragClass = fpFlow.get(currentFragIndex);
        Fragment fragment = ForgotPasswordTempFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentByTag(fragClass.getSimpleName()))
                .add(AppResources.IdIds.layout, fragment, ForgotPasswordTempFragment.class.getSimpleName()).commit();
        currentFragIndex = FORGOT_PASSWORD_TEMP_ID;
    }

    /**
     * LoaderCallback for loading the Global Settings for the FI.
     */
    private class SettingsLoaderCallback extends GoDoughLoaderCallback {

        /**
         * The fragment passed here is currentFragment as it stands when initSettings runs.
         */
        public SettingsLoaderCallback(Fragment contextFragment, AbstractActivity.RetryAction retryAction) {
            super(contextFragment, retryAction);
        }

        /**
         * Called when the {@link Settings} have finished loading.
         * 
         * @param loader
         *           The settings loader.
         * @param data
         *           Object containing the Settings.
         */
        public void onSettingsLoaded(Loader<Settings> loader, Settings data) {
            // Settings are stored globally before the starting fragment is chosen, so steps that
            // call GoDoughApp.getSettings() find them.
            GoDoughApp.setSettings(data);
            ForgotPasswordFragmentActivity.this.processLaunchIntent();
            ForgotPasswordFragmentActivity.this.chooseStartingFragment();
            ForgotPasswordFragmentActivity.this.dismissLoadingDialog();
        }

        @Override
        public Loader<Settings> onCreateLoader(int id, Bundle args) {
            // This loading dialog is dismissed in onSettingsLoaded or onLoadError.
            ForgotPasswordFragmentActivity.this.showLoadingDialog();
            // Return a new settings loader to load the settings.
            return new SettingsLoader(GoDoughApp.getAppContext());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadComplete(Loader loader, Object data) {
            onSettingsLoaded(loader, (Settings) data);
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException error) {
            // Do Nothing
        }

        @Override
        public void onLoadError(Loader loader, GoDoughException e) {
            ForgotPasswordFragmentActivity.this.dismissLoadingDialog();
            // There isn't a fragment or activity to handle the error. Handle it
            // here.
            if (e.getErrorCode() == 404) {
                // A 404 gets its own error dialog; any other code goes to handleGeneralError.
                ForgotPasswordFragmentActivity.this.showDialog(
                        ForgotPasswordFragmentActivity.this.getString(AppResources.LoginStrings.dg_error_title),
                        ForgotPasswordFragmentActivity.this.getString(AppResources.LoginStrings.dg_404_message));
            } else {
                handleGeneralError(e);
            }
        }
    }
}
