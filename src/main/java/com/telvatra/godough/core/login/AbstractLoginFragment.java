/*
 * Drives the login screen: it chooses between an ID/password form and a fingerprint prompt, and
 * submits credentials through a CredentialsLoginTask. onCreate and showLoginPrompt set
 * fingerprintLoginActive from whether the DATA5 preference exists. onCreateView inflates the
 * layout, and setupFISpecificSettings then wires whichever section applies. A login attempt keeps
 * its running task in authTask, which LoginTaskCallback clears once a result is handled, and
 * onStart replays a finished result or shows the progress dialog again when the fragment returns.
 * The fingerprint helper is created on demand, paused and dropped in onPause, and rebuilt in
 * onResume while fingerprint login is active.
 */
package com.telvatra.godough.core.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.model.Credentials;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintAuthHelper;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintSettings;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.RetryableException;

import java.util.ArrayList;

public abstract class AbstractLoginFragment extends GoDoughFloatingActionButtonFragment implements FingerprintAuthHelper.FingerprintListener {

	/**
	 * Turns login task results into UI: a null response counts as success, and any non-null string
	 * is shown as the failure message.
	 */
	private class LoginTaskCallback extends ResponseCallback<String> {

        LoginTaskCallback(Fragment fragment, AbstractActivity.RetryAction retryAction) {
            super(fragment, retryAction);
        }

        @Override
        public void onProgress(Integer value) {
        }

        @Override
        public void onSuccess(String response) {
            // Delivered once, so that onStart does not show it again.
            authTask = null;
            if(response == null)
                super.onSuccess(null);
            else {
                showLoginFailedDialog(response);
            }
        }

        @Override
        public boolean onError(GoDoughException ex) {

            // A retryable error with code 403 is shown as a login failure rather than a generic
            // error; when fingerprint login was in use, its keys are invalidated first and the
            // form falls back to ID/password.
            if(ex instanceof RetryableException && ex.getErrorCode()  == 403 ){
                if(fingerprintLoginActive){
                    FingerprintUtils.invalidateKeys();

                    switchToIdPassword();
                }
                showLoginFailedDialog(ex.getMessage());
            }else{
                // Other errors go to the parent first, and showError runs only when the parent
                // reports it did not handle them.
                if(!super.onError(ex)){
                    showError(ex);
                }
            }

            // Cleared here as well as on success, so that onStart never replays a result that has
            // already been handled.
            authTask = null;
            // Returns true on every path, including after delegating to the parent.
            return true;
        }
    }

	public static final int REQ_CODE_ENV_SETTINGS = 2;

	private static final int SMALLEST_LOGO_ALLOWED = 40;

	public final static String INTENT_DESTINATION = "destination";

	public static final String TAG = LoginFragment.class.getSimpleName();

	private ActionButton login;
	protected EditText userId, password;
	protected ViewGroup layout;
	protected Boolean mIsRestoring;

	private CheckBox swRememberMe;
	protected Boolean fingerprintLoginActive;
	private TextView btnNormalLogin;
	private FingerprintAuthHelper fingerprintScanHelper;

	protected CredentialsLoginTask authTask;

    /**
     * Section selectors for setSectionVisiblity; they are compared for equality, not combined as
     * flags.
     */
    protected static final int SHOW_NONE = 0;
	protected static final int SHOW_LOGIN = 1;
	protected static final int SHOW_FINGERPRINT = 2;
	protected static final int LOGIN_BUTTON = 4;

    /**
     * Closes the progress dialog before showing the failure, and reopens the keyboard on any
     * dialog button so the user can retype.
     */
    private void showLoginFailedDialog(String error){

        dismissLoadingDialog();

        MessageDialog dg = new MessageDialog(getString(AppResources.LoginStrings.dg_login_failed_title), error);
        dg.setButtonListener(new DialogButtonListener(){

            @Override
            public void onDialogButtonClicked(DialogButton button) {
                showKeyBoard();
            }
        });


        ((AbstractActivity) getActivity()).showDialog(dg);

        return;
    }

	private void showProgressDialog() {

		showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_in));
	}

	public boolean buildActionLink(TextView tv) {
		if (getResources().getBoolean(AppResources.BoolIds.pre_login_action_enabled)
				&& GoDoughApp.getSettings().isPreLoginActionEnabled()) {
			boolean showLink = true;
			Spanned ss = null;
			if ((GoDoughApp.getSettings().getActionLabel() != null)
					&& (GoDoughApp.getSettings().getActionLabel().trim().length() > 0)) {
				if ((GoDoughApp.getSettings().getActionUrl() == null)
						|| (GoDoughApp.getSettings().getActionUrl().trim().length() <= 0)
						|| (!(GoDoughApp.getSettings().getActionUrl()
								.toLowerCase().startsWith("http://")) && !(GoDoughApp
								.getSettings().getActionUrl().toLowerCase()
								.startsWith("https://")))) {
					ss = new SpannedString(GoDoughApp.getSettings()
							.getActionLabel());
				} else {

					String labelText = String.format("<a href=\"%1$s\">%2$s</a>",
							GoDoughApp.getSettings().getActionUrl(),
							GoDoughApp.getSettings().getActionLabel());

					// Android N and later need the mode argument; older releases only have the
					// single-argument overload.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						ss = Html.fromHtml(labelText, Html.FROM_HTML_MODE_LEGACY);
					} else {
						ss = Html.fromHtml(labelText);
					}

					// Without LinkMovementMethod the anchor would render but taps would not open
					// it.
					tv.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} else {
				ss = null;
			}
			if (ss != null) {
				tv.setText(ss);
			} else {
				showLink = false;
			}
			return showLink;
		} else {
			return false;
		}
	}

	protected void deactivateFingerprintLogin() {
		fingerprintLoginActive = false;

		if (fingerprintScanHelper != null) {
			fingerprintScanHelper.pause();
		}
	}

	public abstract void displayMarketingLink(View layout);

	/**
	 * Expects fingerprintScanHelper to be set already, as onResume and setupFingerprintFields do
	 * before calling. Scanning starts only with an enrolled fingerprint and a stored DATA5 value,
	 * and is skipped while the helper reports state 1.
	 */
	public void fingerPrintLogin() {
		if (!FingerprintUtils.hasFingerprintEnrolled()) {
			return;
		}

		PreferenceStore prefStore = new PreferenceStore(GoDoughApp.getContext());

		String auth_data = prefStore.getString("DATA5", null);

		if ((auth_data == null))
			return;

		if (auth_data != null && !fingerprintScanHelper.isInState(1)) {
			fingerprintScanHelper.startAuthentication();
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return this.login;
	};

	@Override
	public String getMaxTriesMessage() {
		return getString(AppResources.LoginStrings.max_scan_tries);
	}

	/**
	 * Returns null when both fields are non-blank after trimming, and otherwise one message for
	 * each blank field. For example, an empty ID with password "x" gives ["ID Missing"].
	 */
	@Override
	protected ArrayList<String> getValidationString() {

		if(!(password.getText().toString().trim().length() >0 && userId.getText().toString().trim().length() > 0)){

			ArrayList<String> errorList = new ArrayList<>();

			if(userId.getText().toString().trim().length() == 0) {
				errorList.add("ID Missing");
			}

			if(password.getText().toString().trim().length() == 0)
				errorList.add("Password Missing");

			return errorList;
		}

		return null;
	}

	/**
	 * Reads the preference fresh on each call, unlike the fingerprintLoginActive field, which
	 * holds the value from the last time it was set.
	 */
	public boolean isFingerPrintLoginActive() {

		PreferenceStore prefStore = new PreferenceStore(GoDoughApp.getContext());

		String auth_data = prefStore.getString("DATA5", null);

		return auth_data != null;
	}

	/**
	 * Relies on btnNormalLogin, which is only assigned in setupFingerprintFields; the click
	 * switches the screen to ID/password.
	 */
	@Override
	public void onAbortTryAgainDialog() {
		btnNormalLogin.performClick();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The environment settings screen is started from updateSettingsButton. On return,
		// whatever the resultCode, the login activity is relaunched with CLEAR_TOP and a
		// RESTART_APP extra, and this activity finishes.
		switch (requestCode) {
			case REQ_CODE_ENV_SETTINGS:
				Intent intentToRestartApp = new Intent(GoDoughApp.getContext(), LoginFragmentActivity.class);
				intentToRestartApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToRestartApp.putExtra("RESTART_APP", true);
				startActivity(intentToRestartApp);
				getActivity().finish();
				break;
		}
	}

	/**
	 * A continue token takes the token branch of onLoginClicked, which skips field validation.
	 */
	@Override
	public void onContinue(String continueToken) {
		onLoginClicked(continueToken);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A missing destination extra falls back to menu index 0.
		GoDoughApp.setMenuIndex(getActivity().getIntent().getIntExtra(INTENT_DESTINATION, 0));

		//check to see if fingerprint login is active
		PreferenceStore prefstore = new PreferenceStore(GoDoughApp.getContext());

		String data = prefstore.getString("DATA5", null);

		fingerprintLoginActive = (data != null);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// Skips the transition once after a state restore (mIsRestoring is set in onCreateView),
		// then clears the flag so later transitions animate.
		if (mIsRestoring) {
			mIsRestoring = false;
			return null;
		}

		if (enter) {
			return AnimationUtils.loadAnimation(getContext(), AppResources.AnimIds.slide_up_in);
		} else {
			return AnimationUtils.loadAnimation(getContext(), AppResources.AnimIds.slide_up_out);
		}
	}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        mIsRestoring = savedInstanceState != null;

        layout = (ViewGroup) inflater.inflate(AppResources.LayoutIds.login_fragment, container, false);

        updateSettingsButton(layout);

        // If the logo is too small vertically, use the default logo and keep the ratio
        ImageView logo = (ImageView) layout.findViewById(AppResources.IdIds.logo_login);
        // The intrinsic height is in pixels. Below 40 it is swapped for the default icon in a
        // fixed square of 80dp, which is 160 px on a display with density 2.0.
        if(logo.getDrawable().getIntrinsicHeight() < SMALLEST_LOGO_ALLOWED ){
            logo.setImageResource(AppResources.DrawableIds.fi_icon);
            int dim = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            logo.getLayoutParams().height = dim;
            logo.getLayoutParams().width = dim;

            logo.requestLayout();
        }

        // Back finishes the activity, but returning false still lets the event propagate.
        layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
				}

				return false;
			}

		});

		// Needs layout assigned above, since setupFISpecificSettings does nothing while layout is
		// null.
		setupFISpecificSettings();

		displayMarketingLink(layout);

		return layout;
	}

	/**
	 * Always declines the key event.
	 */
	public boolean onKeydown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onLocationClicked() {
		startActivity(NavigationLauncher.createIntent(NavigationConfig.NavType.LOCATIONS, (AbstractActivity) getActivity()));
	}

	public void onLoginClicked(final String continueToken) {

		EnvironmentHolder env = new EnvironmentHolder(GoDoughApp.getContext());

		// The ID and password start empty; the FI code and security key always come from the
		// stored environment.
		Credentials creds = new Credentials("", "",
				env.getFiCode(),
				env.getSecurityKey(), false);

		int mode;

		// With a continue token the form fields are ignored and login mode 4 is recorded.
		if(continueToken != null){
			creds.setContinueToken(continueToken);

			mode = 4;
		}else {
			// Either field blank after trimming aborts silently, with no dialog and no task.
			if(userId.getText().toString().trim().length() ==0 || password.getText().toString().trim().length() == 0) {
				return;
			}

			String id = userId.getText().toString().trim();

			// A non-focusable ID field holds the masked ID that setupLoginFields shows for a
			// remembered user, so the real ID is read from DATA2 instead. If reading fails, the
			// field text is used as entered.
			if(!userId.isFocusable() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){

				try {
					byte[] data = new EncryptedPrefs().load("DATA2");
					id = new String(data, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			creds.setUserId(id.trim());
			creds.setPassword(password.getText().toString().trim());
			creds.setRememberMe(swRememberMe.isChecked());

			// Mode 2 is recorded when remember me is checked and mode 1 otherwise.
			mode = swRememberMe.isChecked() ? 2 : 1;
		}

		GoDoughApp.getMenuCache().setLoginMode(mode);

		showProgressDialog();

		// The retry action re-runs this method with the same token, so a retry with null re-reads
		// the current fields.
		ResponseCallback<String> callback = new LoginTaskCallback(this, new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				onLoginClicked(continueToken);
			}
		});

		// Kept in a field so onStart can deliver the result if it arrives while the fragment is
		// stopped.
		authTask = new CredentialsLoginTask(creds, callback);

		authTask.execute();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Dropping the helper here makes onResume build a fresh one.
		if (fingerprintScanHelper != null) {
			fingerprintScanHelper.pause();

			fingerprintScanHelper = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag comes from onCreate, showLoginPrompt or the switch methods; when it is false no
		// scanner is created.
		if (fingerprintLoginActive) {

			if (null == fingerprintScanHelper) {
				fingerprintScanHelper = new FingerprintAuthHelper(this,
						this);
				fingerprintScanHelper.setMode("FINGERPRINT_MODE_AUTH");
				fingerprintScanHelper.setContinueOnSuccess(false);
			}

			fingerprintScanHelper.resume();

			fingerPrintLogin();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		if(authTask != null){

		    // A finished task passes its stored error or result to its callback. A task still
		    // running only gets its progress dialog back.
		    if(authTask.isFinished()){
		        if(authTask.hasError())
		            authTask.getCallback().onError(authTask.getError());
		        else
                    authTask.getCallback().onResult(authTask.getResult());
            }else {
                showLoadingDialog(getString(AppResources.LoginStrings.dg_logging_in));
            }
		}
	}

	/**
	 * Only the section matching the selector is visible. SHOW_NONE shows just the progress bar,
	 * and any other value hides all three. The progress bar may be absent from the layout, so it
	 * is checked for null.
	 */
	protected void setSectionVisiblity(int visibility) {

		View idPwdLogin = layout.findViewById(AppResources.IdIds.login_prompt_section);
		View fingerPrint = layout.findViewById(AppResources.IdIds.fingerprint_login_section);
		View popup = layout.findViewById(AppResources.IdIds.login_progress_bar);

		idPwdLogin
				.setVisibility(visibility == SHOW_LOGIN ? View.VISIBLE : View.GONE);
		fingerPrint
				.setVisibility(visibility == SHOW_FINGERPRINT ? View.VISIBLE : View.GONE);

		if (popup != null) {
			popup.setVisibility(visibility == SHOW_NONE ? View.VISIBLE : View.GONE);
		}
	}

	protected void setupFISpecificSettings() {
		if (layout != null) {
		    // Without loaded settings, neither form can be configured, so only the progress bar
		    // shows.
		    if(!GoDoughApp.hasSettings()){
                setSectionVisiblity(SHOW_NONE);
            }else {
                // The fingerprint section needs both an enrolled fingerprint and the active flag;
                // otherwise the ID/password form is built.
                if (FingerprintUtils.hasFingerprintEnrolled() && fingerprintLoginActive) {
                    setupFingerprintFields();
                } else {
                    setSectionVisiblity(SHOW_LOGIN);
                    setupLoginFields();
                }
            }

		}
	}

	protected void setupFingerprintFields() {
		// Replaces any helper already held, so the scanner used afterwards is the one configured
		// here.
		fingerprintScanHelper = new FingerprintAuthHelper(this, this);
		fingerprintScanHelper.setMode("FINGERPRINT_MODE_AUTH");
		fingerprintScanHelper.setContinueOnSuccess(false);

		EncryptedPrefs prefs = new EncryptedPrefs();

		try {
			// A stored DATA6 value is decoded as UTF-8 and put into the greeting; any read failure
			// leaves the default greeting text.
			byte[] data = prefs.load("DATA6");

			if(data != null){

				TextView tv = (TextView) layout.findViewById(AppResources.IdIds.fingerprint_greeting);
				String username = new String(data, "UTF-8");
				tv.setText(getString(AppResources.LoginStrings.login_welcome_back_with_name, username));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		setSectionVisiblity(SHOW_FINGERPRINT);

		btnNormalLogin = (TextView) layout.findViewById(AppResources.IdIds.btn_login_text);
		btnNormalLogin.setText(getString(AppResources.LoginStrings.login_with_id_password, GoDoughApp.getSettings().getDisplayName()));
		// This link is the way back to the form, and onAbortTryAgainDialog also triggers it.
		btnNormalLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				switchToIdPassword();
			}
		});

		// Starts scanning immediately if the DATA5 preference holds data.
		fingerPrintLogin();
	}

	public void setupFingerprintUI() {
		ImageView fingerprintLogin = (ImageView) layout.findViewById(AppResources.IdIds.show_fingerprint_login);
		CheckBox cb = (CheckBox) layout
				.findViewById(AppResources.IdIds.use_fingerprint_checkbox);

		// Once encrypted data exists, or if no fingerprint is enrolled, the setup switch is
		// hidden. The icon for switching back appears only when data exists and a fingerprint is
		// enrolled, because the enrollment check runs last and hides it again.
		if (!FingerprintUtils.hasFingerprintEnrolled()
				|| FingerprintUtils.hasEncryptedData()) {
			layout.findViewById(AppResources.IdIds.fingerprint_switch_section)
					.setVisibility(View.GONE);

			if (FingerprintUtils.hasEncryptedData()) {

				fingerprintLogin.setVisibility(View.VISIBLE);
				fingerprintLogin.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switchToFingerprint();
					}
				});
			}

			if (!FingerprintUtils.hasFingerprintEnrolled()) {
				fingerprintLogin.setVisibility(View.GONE);
			}

		} else {
			// Reached only with an enrolled fingerprint and no encrypted data; the checkbox then
			// just records whether fingerprint setup should happen.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {

					FingerprintSettings.setFingerprintSetupEnabled(isChecked);
				}
			});

			fingerprintLogin.setVisibility(View.GONE);
		}
	}

	public abstract void setupLocationsFields();

	protected void setupLoginFields() {

		userId =  (EditText) layout.findViewById(AppResources.IdIds.etxtUserId);

		// The visible-password variation keeps the ID readable, and the flag turns off keyboard
		// suggestions.
		userId.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
		EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		userId.addTextChangedListener(continueTw);

		password =  (EditText) layout.findViewById(AppResources.IdIds.etxtPwd);
		password.addTextChangedListener(continueTw);

		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits, and only when the button is enabled; returning
				// true consumes every editor action from this field.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (login.isEnabled()) {
						onLoginClicked(null);
					}
				}
				return true;
			}
		});


		login = (ActionButton) layout.findViewById(AppResources.IdIds.btn_login);
		// Initial state comes from isInputComplete; after that, continueTw watches both fields.
		login.setEnabled(isInputComplete());
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoginClicked(null);
			}
		});

		View rememberMeBtn = layout.findViewById(
				AppResources.IdIds.remember_mem_btn_info);

		if (GoDoughApp.getSettings().getUserIdHint() != null) {

			userId.setHint(GoDoughApp.getSettings().getUserIdHint());
		}

		if (GoDoughApp.getSettings().getPasswordHint() != null) {

			password.setHint(GoDoughApp.getSettings().getPasswordHint());
		}

		swRememberMe = (CheckBox) layout.findViewById(
				AppResources.IdIds.remember_me_checkbox);
		PreferenceStore prefStore = new PreferenceStore(GoDoughApp.getContext());

		boolean rememberEnabled = prefStore.getBoolean("REMEMBER_ME_ENABLED", false);

		// Remember me is offered only when the preference enables it and the API level is above
		// JELLY_BEAN_MR1, the same condition onLoginClicked uses before reading DATA2.
		if (rememberEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			swRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

					// Unchecking while the masked ID is shown deletes the stored ID and makes the
					// field editable again. Otherwise onLoginClicked would keep reading DATA2.
					if (!isChecked && !userId.isFocusable()) {
						EncryptedPrefs prefs = new EncryptedPrefs();
						prefs.remove("DATA2");

						userId.setText("");

						userId.setEnabled(true);
						userId.setFocusable(true);
						userId.setFocusableInTouchMode(true);
					}

					PreferenceStore prefStore = new PreferenceStore(GoDoughApp.getContext());

					prefStore.putBoolean("REMEMBER_ME_CHECKED", isChecked);
				}
			});

			rememberMeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((AbstractActivity) getActivity()).showDialog(getString(AppResources.LoginStrings.remember_me_dlg_title),
                            getString(AppResources.LoginStrings.remember_me_dlg_warning, GoDoughApp.getSettings().getUserIdHint(), GoDoughApp.getSettings().getPasswordHint()));
				}
			});

			boolean remembered = prefStore.getBoolean("REMEMBER_ME_CHECKED", false);

			// The listener is already set, so setChecked(true) also stores REMEMBER_ME_CHECKED as
			// true again.
			if (remembered) {
				try {
					EncryptedPrefs prefs = new EncryptedPrefs();

                    swRememberMe.setChecked(true);

                    byte[] data = prefs.load("DATA2");

                    if(data != null){

                        String id = new String(data, "UTF-8");

                        // Only the first three characters of the stored ID go into the mask, and
                        // the field is then locked. This locked state is how onLoginClicked knows
                        // to read DATA2.
                        userId.setText(getString(AppResources.LoginStrings.masked_id, id.substring(0,3)));

                        userId.setFocusable(false);
                        userId.setEnabled(false);
                    }

                } catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			View rememberMeLabel = layout.findViewById(
					AppResources.IdIds.remember_me_label);

			layout.findViewById(
					AppResources.IdIds.remember_me_checkbox_section).setVisibility(View.GONE);

			rememberMeLabel.setVisibility(View.GONE);
			rememberMeBtn.setVisibility(View.GONE);
			swRememberMe.setVisibility(View.GONE);
		}

		login.setText(GoDoughApp.getSettings().getLoginButtonText());

		setupFingerprintUI();

		setupLocationsFields();

		TextView btn_forgot_pwd = (TextView) layout.findViewById(
				AppResources.IdIds.btn_forgot_password);

		if (GoDoughApp.getSettings() != null && GoDoughApp.getSettings().isForgotPasswordEnabled()) {
			btn_forgot_pwd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(GoDoughApp.getContext(),
							ForgotPasswordFragmentActivity.class);

					// When remember me is checked, the stored ID is passed as LOGIN_USERID; any
					// failure reading it just leaves the extra unset.
					if (swRememberMe.isChecked()) {

						try {
							EncryptedPrefs prefs = new EncryptedPrefs();
							byte[] data = prefs.load("DATA2");

							String id = new String(data, "UTF-8");

							it.putExtra("LOGIN_USERID", id.trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					startActivity(it);
				}
			});

			btn_forgot_pwd.setVisibility(View.VISIBLE);
		} else {
			btn_forgot_pwd.setVisibility(View.GONE);
		}

		// The Contact Us button is made visible unconditionally.
		updateContactUs();
	}

	public void showKeyBoard() {
		// Does nothing until setupLoginFields has bound the ID field.
		if (userId == null) {
			return;
		}
		((InputMethodManager) GoDoughApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		userId.requestFocus();

		// Puts the cursor after the existing text so typing appends to it.
		userId.setSelection(userId.getText().length());
	}

	public void showLoginPrompt() {
		// Re-reads the DATA5 preference before rebuilding, so the choice of section reflects
		// current storage.
		fingerprintLoginActive = isFingerPrintLoginActive();

		setupFISpecificSettings();
	}

	protected void switchToFingerprint() {

		fingerprintLoginActive = true;

		// setupFingerprintFields already creates and configures a helper, so the null check after
		// it finds one in place.
		setupFingerprintFields();

		if (null == fingerprintScanHelper) {
			fingerprintScanHelper = new FingerprintAuthHelper(this, this);
			fingerprintScanHelper.setMode("FINGERPRINT_MODE_AUTH");
			fingerprintScanHelper.setContinueOnSuccess(false);
		}

		fingerprintScanHelper.resume();

		fingerPrintLogin();
	}

	protected void switchToIdPassword() {

		// The helper is paused but kept, unlike in onPause, which also drops it.
		deactivateFingerprintLogin();
		fingerprintLoginActive = false;

		setSectionVisiblity(SHOW_LOGIN);
		setupLoginFields();
	}

	protected void updateContactUs() {
		TextView btn_contact_us = (TextView) layout.findViewById(
				AppResources.IdIds.btn_contact_us);
		btn_contact_us.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(GoDoughApp.getContext(),
						ContactUsFragmentActivity.class);
				startActivity(it);
			}
		});
		btn_contact_us.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateScreenForScan() {

	}

	/**
	 * The view passed in is searched for the logo. Only when the environment returns an intent for
	 * this package does tapping the logo open it, and onActivityResult handles its return under
	 * REQ_CODE_ENV_SETTINGS.
	 */
	protected void updateSettingsButton(View logo) {
		final EnvironmentHolder env = new EnvironmentHolder(GoDoughApp.getContext());

		if (env.getIntentFor(GoDoughApp.getContext().getPackageName()) != null) {

			logo.findViewById(AppResources.IdIds.logo_login).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivityForResult(env.getIntentFor(GoDoughApp.getContext().getPackageName()), REQ_CODE_ENV_SETTINGS);
				}
			});
		}
	}

}
