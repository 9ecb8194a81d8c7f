/*
 * Collects a new password after the forgot-password step, submits it, and then refreshes the app
 * settings. When the view is created, a loader fetches the CredentialsChangeSettings that decide
 * whether the original password field shows and how long passwords may be. Every later validation
 * reads that shared object, so it must be loaded before input is checked. Text watchers validate
 * each edit and enable Continue, which runs SubmitPasswordTask through FinishPasswordChange. A
 * successful change either reloads settings directly or, when fingerprint login is on and a token
 * comes back, starts a fingerprint scan to store that token; updateScreenForScan then shows an
 * overlay whose button invalidates fingerprint keys and reloads.
 */
package com.telvatra.godough.core.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.DialogButtonListener;
import com.telvatra.godough.core.format.DialogBuilder.DialogContentView;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;
import com.telvatra.godough.core.login.model.PasswordChangeResponse;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.model.PasswordResetData;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintAuthHelper;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for entering a new password in the forgot password flow.
 */
public class ForgotPasswordChangeFragment extends GoDoughFloatingActionButtonFragment implements FingerprintAuthHelper.FingerprintListener {

	/**
	 * Loader id shared by initCredentialsLoader and the retry action, so the retry destroys
	 * exactly the loader that was started.
	 */
	public static final int LOADER_ID_CHANGE_PASSWORD = 9;
	/**
	 * Holds the running ReloadSettingsTask or SubmitPasswordTask; the callbacks set it back to
	 * null when they finish, and because the fragment is retained the reference survives
	 * configuration changes.
	 */
	protected CallbackAsyncTask task;
	public static final String TAG = ForgotPasswordChangeFragment.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private ActionButton continueButton;
	private EditText etOriginalPin;
	private EditText etNewPassword;
	private EditText etReEnterPassword;
	/**
	 * Loaded settings that drive field visibility, length limits and validation; null until the
	 * loader delivers, which is why LengthLimitWatcher skips its checks while it is null.
	 */
	private CredentialsChangeSettings credentialsChangeSettings;
	/**
	 * Created only by updateFingerprintToken, so the pause and resume hooks check it for null.
	 */
	private FingerprintAuthHelper fingerprintScanHelper;
	
	/**
	 * Retry for a failed credentials load. The loader is destroyed first because initLoader with
	 * an id that already exists reuses that loader instead of creating a new
	 * ForgotPasswordChangeCredentialsLoader; the work is posted to a Handler so it runs after the
	 * current callback returns.
	 */
	AbstractActivity.RetryAction restartGetCredentials = new AbstractActivity.RetryAction() {
		
		@Override
		public void run() {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_CHANGE_PASSWORD);
					initCredentialsLoader();
				}
			});

		}
	};
	
	/**
	 * Delivers the settings to this fragment: onLoadComplete casts the result, stores it,
	 * configures the fields from it and hides the loading dialog; on error the error is shown
	 * first and then the dialog is hidden.
	 */
	GoDoughLoaderCallback<CredentialsChangeSettings> credentialsLoaderCallback = new GoDoughLoaderCallback(this, restartGetCredentials) {
		
		public void onCredentialsLoaded(Loader<CredentialsChangeSettings> arg0, CredentialsChangeSettings data) {
			credentialsChangeSettings = data;
			setupFromCredentials();
			dismissLoadingDialog();			
			
		}
		
		@Override
		public Loader<CredentialsChangeSettings> onCreateLoader(int id, Bundle args) {
			return new ForgotPasswordChangeCredentialsLoader (getActivity());
		}
		
		@Override
		public void onLoadComplete(Loader loader, Object result)
		{
			onCredentialsLoaded(loader, (CredentialsChangeSettings) result);
		}
		
		@Override
		public void onLoaderReset(Loader loader) {			
		}

		@Override
		public void onLoadError(Loader loader, GoDoughException e) {
			// Shows the error, then reuses onLoadErrorHandled so the loading dialog is dismissed
			// on both error paths.
			handleGeneralError(e);
			onLoadErrorHandled(loader, e);
		}
		
		@Override
		public void onLoadErrorHandled(Loader loader, GoDoughException e) {
			dismissLoadingDialog();  
		}
	};
	
	/**
	 * Gets the data for password reset from the views.
	 * 
	 * @return The PasswordResetData data bean.
	 */
	private PasswordResetData getPasswordResetData() {
		// Precondition: credentialsChangeSettings is loaded, since it is dereferenced right away.
		// A null field or null text leaves that property unset rather than empty.
		PasswordResetData passwordResetData = new PasswordResetData();
		if (!credentialsChangeSettings.isOriginalPasswordRequired()) {
			// the original password is not sent
		} else if (etOriginalPin != null && etOriginalPin.getText() != null) {
			passwordResetData.setOriginalPassword(etOriginalPin.getText().toString());
		}

		if (etNewPassword != null && etNewPassword.getText() != null) {
			passwordResetData.setNewPassword(etNewPassword.getText().toString());
		}

		if (etReEnterPassword != null && etReEnterPassword.getText() != null) {
			passwordResetData.setReEnteredPassword(etReEnterPassword.getText().toString());
		}
		return passwordResetData;
	}

	/**
	 * Starts the loader for the credentials.
	 */
	private void initCredentialsLoader() {
		// The loading dialog stays up until the callback's load-complete or error path dismisses
		// it.
		showLoadingDialog();
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_CHANGE_PASSWORD, null, credentialsLoaderCallback);
	}

	/**
	 * Sets up a fingerprint touch dialog for the user to touch to update their fingerprint.
	 */
	private void launchFingerprintDialog () {
		List<DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
		// The only button carries the BUTTON_POSITIVE id, so it is the one the listener below acts
		// on.
		buttons.add(new DialogButton(AlertDialog.BUTTON_POSITIVE, getString(AppResources.Strings.btn_cancel)));
		
		DialogContentView contentView = new DialogContentView () {

			@Override
			public View createView() {
				// Inflated against a throwaway RelativeLayout so the layout params resolve without
				// attaching the overlay to it.
				View overlay = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout.fingerprint_overlay, new RelativeLayout(getActivity()), false);
				
				TextView tv = (TextView) overlay.findViewById(AppResources.IdIds.tvFingerprintOverlayText);
				tv.setText(AppResources.Strings.fingerprint_auth_swipe_update);
				
				return overlay;
			}
			
		};
		
		MessageDialog dialog = new MessageDialog(getString(AppResources.Strings.fingerprint_login_title), contentView, buttons);
		dialog.setButtonListener(new DialogButtonListener() {
			
			@Override
			public void onDialogButtonClicked(DialogButton button) {
				if (button.getId() == AlertDialog.BUTTON_POSITIVE) {					
					// Clearing the fingerprint keys and then reloading settings ends the flow; as
					// the dialog is non-cancelable, this button is the only way out of it.
					FingerprintUtils.invalidateKeys();
					onPasswordChangeFinished(true);
				}
				
			}
		});
		
		((AbstractActivity) getActivity()).showNonCancelableDialog(dialog);
	}

	/**
	 * Creates a new instance of this Fragment.
	 * 
	 * @return new instance of this fragment
	 */
	public static ForgotPasswordChangeFragment newInstance() {
		ForgotPasswordChangeFragment fragment = new ForgotPasswordChangeFragment();
		return fragment;
	}

	/**
	 * Handler for after a password is changed or fingerprint changed.
	 * @param success True if the success path/provided credentials were valid.
	 */
	private void onPasswordChangeFinished(boolean success) {
		// A false result takes no action; only true reloads settings.
		if (!success) {
		} else {
			reloadSettings();
		}
	}

	/**
	 * Sets up the views from the loaded credential settings.
	 */
	private void setupFromCredentials() {
		if (credentialsChangeSettings.isOriginalPasswordRequired()) {
			etOriginalPin.setVisibility(View.VISIBLE);
			// Only a visible original field gets the continueTw watcher, so typing in it can
			// update the continue button.
			etOriginalPin.addTextChangedListener(continueTw);
		} else {
			etOriginalPin.setVisibility(View.GONE);
		}
		
		// Zero or less means no limit. The filter allows one character more than the maximum, e.g.
		// 9 for a maximum of 8, so the ninth character still reaches LengthLimitWatcher, which
		// deletes it and revalidates the trimmed text.
		if (credentialsChangeSettings.getMaxLength() > 0) {
			// add maxlength filter to both
			InputFilter[] fArray = new InputFilter[] { new InputFilter.LengthFilter(credentialsChangeSettings.getMaxLength() + 1) };
			etNewPassword.setFilters(fArray);
			etReEnterPassword.setFilters(fArray);
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}

	@Override
	public String getMaxTriesMessage() {
		return null;
	}

	/**
	 * Handles validation checks of the content views.
	 * @return Error messages(s) that need to be displayed.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> errors = new ArrayList<String>();
		
		// Builds fresh data from the fields and reports at most one generic message; an empty list
		// means the entries passed.
		if (!credentialsChangeSettings.isValid(getPasswordResetData())) {
			errors.add("Please review your entries");
		}
		
		return errors;
	}

	@Override
	public void onAbortTryAgainDialog() {
		// Both aborting the retry dialog and continuing lead to a settings reload; the timeout
		// argument is not used.
		onPasswordChangeFinished(true);
	}

	@Override
	public void onContinue(String timeout) {
		onPasswordChangeFinished(true);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the loaded settings, the task reference and the fingerprint
		// helper across configuration changes.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	/**
	 * Gets/populates the views for handling user input of changing passwords.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(AppResources.Layouts.forgot_password_change_fragment, container, false);

		ImageView imLoginHelp = (ImageView) v.findViewById(AppResources.IdIds.password_change_help_icon);
		imLoginHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened here so that it works in both hosts, PasswordChangeFragmentActivity among them.
				startActivity(new Intent(getActivity(), PasswordChangeHelpFragmentActivity.class).putExtra("PASSWORD_RESET_DATA", credentialsChangeSettings));
			}
		});
		
		// Falls back to the generic password label when the settings give no hint; the lower-cased
		// name is inserted into all three field hints.
		String authName = GoDoughApp.getSettings().getPasswordHint();
		if (authName == null) {
			authName = getString(R.string.password_label);
		}
		etOriginalPin = (EditText) v.findViewById(AppResources.IdIds.original_pin);
		etOriginalPin.setHint(getString(AppResources.Strings.original_password_label, authName.toLowerCase()));
		etNewPassword = (EditText) v.findViewById(AppResources.IdIds.new_password);
		// Only the new and re-enter fields get the length watcher; their tags let
		// updateButtonState tell which one was edited.
		etNewPassword.addTextChangedListener(new LengthLimitWatcher(etNewPassword));
		etNewPassword.setTag(CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG);
		etNewPassword.setHint(getString(AppResources.Strings.new_password_label, authName.toLowerCase()));
		etReEnterPassword = (EditText) v.findViewById(AppResources.IdIds.re_enter_password);
		etReEnterPassword.addTextChangedListener(new LengthLimitWatcher(etReEnterPassword));
		etReEnterPassword.setTag(CredentialsChangeSettings.ViewTag.REENTER_PASSWORD_VIEW_TAG);
		etReEnterPassword.setHint(getString(AppResources.Strings.forgot_password_reenter_confirm, authName.toLowerCase()));
		// disable the the re-enter field until they have entered something in
		// the password field.
		etReEnterPassword.setFocusable(false);

		continueButton = (ActionButton) v.findViewById(AppResources.IdIds.btn_continue);
		// Stays disabled until updateButtonState finds the input complete.
		continueButton.setEnabled(false); 
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitData();
			}

		});

		ActionButton cancelButton = (ActionButton) v.findViewById(AppResources.IdIds.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(GoDoughApp.getAppContext(), LoginFragmentActivity.class);
				// CLEAR_TOP returns to an existing login activity by finishing the activities
				// above it, leaving the reset flow.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		});

		TextView contactUs = (TextView) v.findViewById(AppResources.IdIds.btn_contact_us);
		contactUs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(GoDoughApp.getAppContext(), ContactUsFragmentActivity.class);
				startActivity(i);
			}

		});

		// Started last so the fields exist when setupFromCredentials runs on load completion.
		initCredentialsLoader();
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(fingerprintScanHelper != null) {
			fingerprintScanHelper.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(fingerprintScanHelper != null) {
			fingerprintScanHelper.resume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void reloadSettings() {
		// The retry action re-runs this method, creating a new callback and task;
		// CredentialsCallback hides the dialog and clears task when the reload ends.
		showLoadingDialog(getString(AppResources.Strings.dg_processing));
		CredentialsCallback callback = new CredentialsCallback(this, new AbstractActivity.RetryAction() {

			@Override
			public void run() {
				ForgotPasswordChangeFragment.this.reloadSettings();
			}
		});
		task = new ReloadSettingsTask(callback, 0);
		((ReloadSettingsTask) task).execute();
	}
	
	public void submitData() {
		// Retry calls submitData again, which re-reads the fields, so edits made since the failure
		// are sent.
		showLoadingDialog("Changing Password");
		FinishPasswordChange callback = new FinishPasswordChange(this, new AbstractActivity.RetryAction() {

			@Override
			public void run() {
				ForgotPasswordChangeFragment.this.submitData();
			}
		});
		PasswordResetData data = getPasswordResetData();
		// The token is cleared before the data goes to SubmitPasswordTask together with the
		// settings used to validate it.
		data.setToken(null);
		task = new SubmitPasswordTask(data, callback, credentialsChangeSettings);
		((SubmitPasswordTask) task).execute();
	}

	/**
	 * Handles the fingerprint view logic.
	 */
	@Override
	public void updateScreenForScan() {
		launchFingerprintDialog();
	}
	
	/**
	 * Validates the edited field and updates the continue button state.
	 */
	private void updateButtonState(EditText field) {
		// Validates the field that changed; for the new password the re-enter field is checked
		// again too, so a mismatch error updates when either side is edited.
		credentialsChangeSettings.validateField(getPasswordResetData(), field);
		
		if (field.getTag() == CredentialsChangeSettings.ViewTag.NEW_PASSWORD_VIEW_TAG) {
			if (etReEnterPassword.getText() == null || TextUtils.isEmpty(etReEnterPassword.getText().toString())) {

			} else {
				credentialsChangeSettings.validateField(getPasswordResetData(), etReEnterPassword);
			}
			// The re-enter field becomes focusable only once the new password is non-empty and
			// error-free, and a match also clears any stale error on it. Example: a valid new
			// password with both fields equal clears the re-enter error and unlocks that field.
			if (etNewPassword.getError() == null && !TextUtils.isEmpty(field.getText().toString())) {
				if (getPasswordResetData().passwordsMatch()) {
					etReEnterPassword.setError(null);
				}
				etReEnterPassword.setFocusable(true);
				etReEnterPassword.setFocusableInTouchMode(true);
			} else {
				etReEnterPassword.setFocusable(false);
				
			}
		}
		
		continueButton.setEnabled(isInputComplete());
	}

	/**
	 * Starts a fingerprint scan to store the token received from the password change.
	 * @param token Token received from the password change.
	 */
	private void updateFingerprintToken (String token) {
		//create the fingerprint manager/scanner
		fingerprintScanHelper = new FingerprintAuthHelper(this, this);

		// The scan encrypts this token; continueOnSuccess is set to false before the scan starts,
		// so that setting is in place when authentication succeeds.
		fingerprintScanHelper.setDataToEncrypt(token);
		
		//specify whether to continue on success
		fingerprintScanHelper.setContinueOnSuccess(false);

		//set the scan into motion
		fingerprintScanHelper.startAuthentication();
	}
	
	/**
	 * Completes a settings reload; both outcomes hide the loading dialog and, while attached,
	 * clear task.
	 */
	private class CredentialsCallback extends ResponseCallback<CredentialsChangeSettings> {

		public CredentialsCallback(Fragment target, AbstractActivity.RetryAction retryAction) {
			super(target, retryAction);
		}

		@Override
		public void onSuccess(CredentialsChangeSettings result) {
			dismissLoadingDialog();
			if (getActivity() != null) {
				// Only reached while attached; the base class receives null rather than the loaded
				// settings.
				super.onSuccess(null);
			}
			task = null;
			
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException exception) {
			AbstractActivity abstractActivity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			if (abstractActivity != null) {
				// showError runs only when the base class does not handle the error; returning
				// true reports the error as handled either way.
				if (!super.onError(exception)) {
					showError(exception);
				}
				task = null;
			}
			return true;
		}
	}
	
	/**
	 * Custom Callback to handle the forgot password change.
	 */
	private class FinishPasswordChange extends ResponseCallback<PasswordChangeResponse> {
		public FinishPasswordChange(Fragment fragment, AbstractActivity.RetryAction retry) {
			super(fragment, retry);
		}

		@Override
		public void onSuccess(final PasswordChangeResponse response) {
			// Nothing happens when the fragment is detached or the response is null, and task is
			// then left set.
			AbstractActivity abstractActivity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			
			if (abstractActivity != null && response != null) {
				// Example: success with a token, fingerprint login on and no message takes this
				// branch and stores the token through a scan; success with a message, or without a
				// token, falls to the next branch.
				if(response.getToken() != null && FingerprintUtils.isFingerprintLoginEnabled() && TextUtils.isEmpty(response.getMessage()) && response.isSuccess()) {
					Toast.makeText(getActivity(), getString(AppResources.Strings.forgot_password_success_msg), Toast.LENGTH_LONG).show();
					
					updateFingerprintToken(response.getToken());
					
				} else if (response.isSuccess()) {
					if (!TextUtils.isEmpty(response.getMessage())) {
						AppLog.logInfo(TAG, "Success with message " + response.getMessage());
					}
					Toast.makeText(getActivity(), getString(AppResources.Strings.forgot_password_success_msg), Toast.LENGTH_LONG).show();
					reloadSettings();
					// Returns before task is cleared because reloadSettings has just stored its
					// own task there.
					return;
				} else {
					
					List<DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
					buttons.add(new DialogButton(AlertDialog.BUTTON_POSITIVE, getString(AppResources.Strings.btn_ok)));

					MessageDialog dialog = new MessageDialog(
							getString(AppResources.Strings.dg_error_title), 
							response.getMessage(), 
							buttons);
					dialog.setButtonListener(new DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(DialogButton button) {
							if (button.getId() == AlertDialog.BUTTON_POSITIVE) {
								// isSuccess() is false in this branch, so onPasswordChangeFinished
								// takes no action.
								onPasswordChangeFinished(response.isSuccess());
							}
							
						}
					});
					abstractActivity.showDialog(dialog);
				}

				task = null;
			}
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException exception) {
			AbstractActivity abstractActivity = (AbstractActivity) getActivity();
			dismissLoadingDialog();
			if (abstractActivity != null) {
				if (!super.onError(exception)) {
					showError(exception);
				}
				task = null;
			}
			return true;
		}
	}
	
	/**
	 * Custom Text Watcher to handle password length fields.
	 */
	private class LengthLimitWatcher implements TextWatcher {
		/**
		 * The field to validate after each edit; the Editable passed to afterTextChanged only
		 * carries the text.
		 */
		EditText editText;
		public LengthLimitWatcher(EditText edit) {
			this.editText = edit;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Nothing to check against until the settings have loaded.
			if (credentialsChangeSettings == null) {
				return;
			}
			// Deleting the excess re-enters this method with the trimmed text, so
			// updateButtonState also runs for the trimmed value. A max length of 0 means no limit.
			if (credentialsChangeSettings.getMaxLength() > 0 && s.length() > credentialsChangeSettings.getMaxLength()) {
				s.delete(credentialsChangeSettings.getMaxLength(), s.length());
			}
			// Runs even when nothing was trimmed, so each edit refreshes errors and the continue
			// button.
			updateButtonState(editText);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

}
