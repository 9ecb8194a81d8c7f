/*
 * Runs the password-reset step where the user types a reset token and sends it for checking, with
 * the delivery method read from the hosting ForgotPasswordFragmentActivity choosing between two
 * paths. On the "Already have Token" path the screen also asks for a user id and first sends a
 * reset authentication request; when that succeeds, it goes on to the token check. On every other
 * path it offers a shortcut into the email or messaging app and a way back to request another
 * code. A loading dialog opened before submission stays up until a handler reaches a result or an
 * error. A valid token moves the activity to its next fragment, and an invalid one shows an error
 * dialog whose button returns to login.
 */
package com.telvatra.godough.core.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.model.PasswordResetAuthentication;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheck;
import com.telvatra.godough.core.login.model.PasswordResetTokenCheckResponse;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordTempFragment extends GoDoughFloatingActionButtonFragment {

	public static final String TAG = "ForgotPasswordTempFragment";
	/**
	 * Built from TAG; the open-app click handler stores the delivery method under this key as an
	 * app attribute.
	 */
	public static final String FORGOT_PASSWORD_METHOD = TAG + ".FORGOT_PASSWORD_METHOD";
	

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only in onCreateView, so validation and submission rely on the view having been
	 * created.
	 */
	private EditText tokenEntry;

	/**
	 * Compared against the literals "Already have Token" and "Email"; any other value takes the
	 * messaging branch of the UI.
	 */
	private String deliveryMethod;

	/**
	 * Assigned only on the "Already have Token" branch of onCreateView and otherwise left null;
	 * every read of it sits behind the same delivery-method check.
	 */
	private EditText etUserId;

	ActionButton continueBtn;


	/**
	 * Sets no arguments; the fragment takes its state from the hosting activity instead.
	 */
	public static ForgotPasswordTempFragment newInstance() {
		ForgotPasswordTempFragment fragmentObj = new ForgotPasswordTempFragment();
		return fragmentObj;
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueBtn;
	}

	@Override
	protected ArrayList<String> getValidationString() {

		ArrayList<String> validationStrs = new ArrayList<String>();

		// An empty returned list means the input passed; for example, a token of "  " trims to
		// length 0 and adds "Token Missing".
		if (tokenEntry.getText().toString().trim().length() == 0) {
			validationStrs.add("Token Missing");
		}
		// The user id is only required when the user already holds a token, because only that path
		// sends it to the server.
		if ("Already have Token".equals(deliveryMethod)) {
			if (etUserId.getText().toString().trim().length() == 0) {
				validationStrs.add("User id Missing");
			}
		}
		return validationStrs;
	}

	protected void onContinueClicked() {
		if (validInput(tokenEntry)) {
			submitData();
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView reads the method again, so the layout it builds follows the activity's
		// value at the time the view is made.
		deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity()).getDeliveryMethod();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(AppResources.LayoutIds.forgot_password_temp_fragment, container, false);

		TextView tokenDesc = (TextView) layout.findViewById(AppResources.IdIds.token_entry_desc);
		View openAppSection = layout.findViewById(AppResources.IdIds.open_app_section);
		TextView openAppPrompt = (TextView) layout.findViewById(AppResources.IdIds.open_app_prompt);
		TextView btnGetAnother = (TextView) layout.findViewById(AppResources.IdIds.btn_another_passcode);

		deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity()).getDeliveryMethod();

		if ("Already have Token".equals(deliveryMethod)) {
			tokenDesc.setText(getString(AppResources.LoginStrings.forgot_password_token_desc, GoDoughApp.getSettings()
					.getUserIdLabel().toLowerCase()));
			// With a token already held, the open-app shortcut and the request-another-code button
			// have no use and are hidden.
			openAppSection.setVisibility(View.GONE);
			btnGetAnother.setVisibility(View.GONE);

			etUserId = (EditText) layout.findViewById(AppResources.IdIds.user_id);
			etUserId.setVisibility(View.VISIBLE);
			String id = ((ForgotPasswordFragmentActivity) getActivity()).getUserid();
			// The id field is prefilled only with a non-null, non-empty id that the activity
			// already holds.
			if (id != null && !(id.isEmpty())) {
				etUserId.setText(id);
			}

			if (GoDoughApp.getSettings().getUserIdLabel() != null) {
				etUserId.setHint(GoDoughApp.getSettings().getUserIdLabel());
			}
			// Attaches the same continueTw watcher that the token field gets, so edits to either
			// field reach it.
			etUserId.addTextChangedListener(continueTw);
		} else {
			// set up the open app prompt
			ImageView openAppIcon = (ImageView) layout.findViewById(AppResources.IdIds.open_app_icon);
			// Email gets the email icon; every other delivery method gets the message icon.
			openAppIcon.setImageResource("Email".equals(deliveryMethod) ? AppResources.DrawableIds.ic_email_black_24dp
					: AppResources.DrawableIds.ic_message_white_24dp);

			tokenDesc.setText(getString(AppResources.LoginStrings.forgot_password_temp_desc, deliveryMethod
					.toLowerCase()));
			// For email the prompt names the method itself in lowercase; otherwise it uses the
			// generic messaging string.
			openAppPrompt.setText(getString(
					AppResources.LoginStrings.forgot_password_open_app_prompt,
					"Email".equals(deliveryMethod) ? deliveryMethod.toLowerCase() : getString(AppResources.LoginStrings.forgot_password_messaging)));
			// The method is saved before the chooser opens, and the ACTION_MAIN intent carries the
			// email or messaging app category to match it.
			openAppSection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// save the delivery method as an app attribute
					GoDoughApp.putAttribute(FORGOT_PASSWORD_METHOD, deliveryMethod);

					// open an application chooser so the user can pick their
					// email or sms app
					Intent appChooserIntent = new Intent(Intent.ACTION_MAIN);
					appChooserIntent
							.addCategory("Email".equals(deliveryMethod) ? Intent.CATEGORY_APP_EMAIL
									: Intent.CATEGORY_APP_MESSAGING);
					startActivity(Intent.createChooser(
							appChooserIntent,
							getString(AppResources.LoginStrings.login_choose_client_title,
									deliveryMethod.toLowerCase())));
				}
			});
			// set up the get another passcode button
			btnGetAnother.setOnClickListener(new View.OnClickListener() {
				// Sends the user back to the activity's first fragment to request a fresh code.
				@Override
				public void onClick(View v) {
					((ForgotPasswordFragmentActivity) getActivity()).showFirstFragment();
				}
			});
		}
		tokenEntry = (EditText) layout.findViewById(AppResources.IdIds.token_entry);
		tokenEntry.addTextChangedListener(continueTw);
		continueBtn = (ActionButton) layout.findViewById(AppResources.IdIds.btn_continue);

		// A reset token already held by the activity fills the field and enables Continue; without
		// one, Continue starts disabled.
		String resetTokenStr = ((ForgotPasswordFragmentActivity) getActivity()).getResetToken();
		if (resetTokenStr != null) {
			tokenEntry.setText(resetTokenStr);
			continueBtn.setEnabled(true);
		} else {
			continueBtn.setEnabled(false);
		}

		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onContinueClicked();
			}
		});

		// set up cancel button
		final ActionButton cancelBtn = (ActionButton) layout.findViewById(AppResources.IdIds.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoDoughApp.getAppContext(), LoginFragmentActivity.class);
				// CLEAR_TOP closes any activities above an existing login activity instead of
				// stacking a new one over them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// set up contact us button
		TextView btnContactUs = (TextView) layout.findViewById(AppResources.IdIds.btn_contact_us);
		btnContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoDoughApp.getAppContext(), ContactUsFragmentActivity.class);
				startActivity(intent);
			}
		});


		return layout;
	}

	protected void submitData() {
		// The loading dialog is dismissed by the handlers, not here; on the two-step path it stays
		// visible across both requests.
		showLoadingDialog("Validating");
		if ("Already have Token".equals(deliveryMethod))
			submitAuthRequestThenTokenCheck();
		else
			submitTokenCheck();
	}

	private void submitAuthRequestThenTokenCheck() {
		// The trimmed id is stored on the activity so later steps can read it.
		String userId = etUserId.getText().toString().trim();
		((ForgotPasswordFragmentActivity) getActivity()).setUserid(userId);
		// get fi code and security key

		final EnvironmentHolder envHolder = new EnvironmentHolder(GoDoughApp.getAppContext());

		PasswordResetAuthentication pa = new PasswordResetAuthentication(userId, envHolder.getFiCode(),
				envHolder.getSecurityKey());
		// Marks the request as coming from a user who already holds a token.
		pa.setHasToken(Boolean.valueOf(true));
		// Retrying reruns this whole method, so it re-reads the id field and builds a fresh
		// request.
		AuthRequestHandler handler = new AuthRequestHandler(ForgotPasswordTempFragment.this, new AbstractActivity.RetryAction() {

			@Override
			public void run() {
				submitAuthRequestThenTokenCheck();
			}
		});
		AuthRequestTask task = new AuthRequestTask(pa, handler);
		task.execute();
	}

	private void submitTokenCheck() {
		// The token is trimmed, matching the trim used in getValidationString.
		PasswordResetTokenCheck prtc = new PasswordResetTokenCheck(tokenEntry.getText().toString().trim());
		TokenCheckHandler handler = new TokenCheckHandler(ForgotPasswordTempFragment.this, new AbstractActivity.RetryAction() {

			@Override
			public void run() {
				submitTokenCheck();
			}
		});
		TokenCheckTask task = new TokenCheckTask(prtc, handler);
		task.execute();
	}

	private class TokenCheckHandler extends RetryableFragmentTask<PasswordResetTokenCheckResponse> {
		public TokenCheckHandler(Fragment fragment, AbstractActivity.RetryAction retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public void onResult(PasswordResetTokenCheckResponse result) {
			// Dismissed first so neither outcome leaves the loading dialog on screen.
			ForgotPasswordTempFragment.this.dismissLoadingDialog();

			if (result.isValidToken()) {
				((ForgotPasswordFragmentActivity) ForgotPasswordTempFragment.this.getActivity()).showNextFragment();
			} else {
				AbstractActivity abstractActivity = (AbstractActivity) ForgotPasswordTempFragment.this.getActivity();
				// The fragment may already be detached when the result arrives; in that case no
				// dialog is shown.
				if (abstractActivity != null) {
					List<DialogButton> buttons = new ArrayList<DialogButton>();
					buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE,
							ForgotPasswordTempFragment.this.getString(AppResources.LoginStrings.btn_ok)));
					MessageDialog messageDialog = new MessageDialog(
							ForgotPasswordTempFragment.this.getString(AppResources.LoginStrings.dg_error_title),
							result.getMessage(), buttons);
					// Any button press on the error dialog returns to the login screen rather than
					// letting the user retry the token.
					messageDialog.setDialogButtonListener(new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(DialogButton dialogButton) {
							// return to the login screen
							Intent intent = new Intent(GoDoughApp.getAppContext(), LoginFragmentActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ForgotPasswordTempFragment.this.startActivity(intent);
						}
					});
					abstractActivity.showDialog(messageDialog);
				}
			}
		}

		@Override
		public boolean onError(GoDoughException ex) {
			ForgotPasswordTempFragment.this.dismissLoadingDialog();

			AbstractActivity abstractActivity = (AbstractActivity) ForgotPasswordTempFragment.this.getActivity();
			// super.onError gets the first chance to handle the failure; only when it returns
			// false does a generic error dialog with the exception message appear.
			if (abstractActivity != null && !super.onError(ex)) {
				abstractActivity.showDialog(ForgotPasswordTempFragment.this.getString(AppResources.LoginStrings.dg_error_title), ex.getMessage());
			}
			// Returns true on every path, including when no activity is attached.
			return true;
		}
	}

	private class AuthRequestHandler extends RetryableFragmentTask<Void> {
		public AuthRequestHandler(Fragment fragment, AbstractActivity.RetryAction retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public void onResult(Void result) {
			// The loading dialog is left open here, because the token check that follows dismisses
			// it through TokenCheckHandler.
			ForgotPasswordTempFragment.this.submitTokenCheck();
		}

		@Override
		public boolean onError(GoDoughException ex) {
			// A failed authentication request ends the chain, so the token check is never sent.
			ForgotPasswordTempFragment.this.dismissLoadingDialog();

			AbstractActivity abstractActivity = (AbstractActivity) ForgotPasswordTempFragment.this.getActivity();
			if (abstractActivity != null && !super.onError(ex)) {
				abstractActivity.showDialog(ForgotPasswordTempFragment.this.getString(AppResources.LoginStrings.dg_error_title), ex.getMessage());
			}
			return true;
		}
	}
}
