/*
 * Shows a security challenge question during password recovery and submits the user's answer.
 * Creating the view starts a loader whose callback puts the question text on screen and dismisses
 * the loading dialog, while load errors go through the general error handler. Continue runs
 * validation and then a background submit task: success moves the host activity to its next
 * fragment, and failure shows an error dialog. When attempts are exceeded, that dialog's OK button
 * returns to the login screen. The host activity must be a ForgotPasswordFragmentActivity, because
 * onCreate and the success path both cast to it.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckGetResponse;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPost;
import com.telvatra.godough.core.login.model.PersonalSecurityCheckPostReponse;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordChallengeFragment extends GoDoughFloatingActionButtonFragment {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by the initial load, the retry action and the success path, which destroys the loader
	 * so the question is fetched again later.
	 */
	public static final int LOADER_ID_SECURITY_CHECK = 0x00;

	public final static String TAG = "ForgotPasswordChallengeFragment";

	private String deliveryMethod;

	TextView tvChallengeQuestion;
	private EditText etChallengeAnswer;
	ActionButton continueBtn;

	/**
	 * Posting to a Handler runs the destroy and re-init later on the current looper, after the
	 * failing callback has returned. Destroying first matters: initLoader on an id that still
	 * exists reuses that loader and its result instead of loading anew.
	 */
	AbstractActivity.RetryAction restartGetQuestion = new AbstractActivity.RetryAction() {
		@Override
		public void run() {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_SECURITY_CHECK);
					initQuestionLoader();
				}
			});


		}
	};

	/**
	 * The loading dialog is shown before the loader starts. It is dismissed only by showQuestion
	 * or onLoadErrorHandled.
	 */
	private void initQuestionLoader() {
		showLoadingDialog();
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_SECURITY_CHECK, null,
				personalSecurityCheckGetResponseGoDoughLoaderCallback);
	}

	/**
	 * The raw GoDoughLoaderCallback type makes the overrides take a raw Loader and Object, so
	 * onLoadComplete casts the data to the response type.
	 */
	GoDoughLoaderCallback<PersonalSecurityCheckGetResponse> personalSecurityCheckGetResponseGoDoughLoaderCallback = new
			GoDoughLoaderCallback(this, restartGetQuestion) {
				public void showQuestion(Loader<PersonalSecurityCheckGetResponse> arg0, PersonalSecurityCheckGetResponse arg1) {
					tvChallengeQuestion.setText(arg1.getQuestion());
					ForgotPasswordChallengeFragment.this.dismissLoadingDialog();
				}

				@Override
				public void onLoadComplete(Loader loader, Object data) {
					showQuestion(loader, (PersonalSecurityCheckGetResponse) data);
				}

				@Override
				public void onLoadError(Loader loader, GoDoughException exception) {
					// The error is reported first, then onLoadErrorHandled dismisses the loading
					// dialog, so the dialog closes on failure too.
					handleGeneralError(exception);
					onLoadErrorHandled(loader, exception);
				}

				@Override
				public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
					ForgotPasswordChallengeFragment.this.dismissLoadingDialog();
				}


				@Override
				public Loader<PersonalSecurityCheckGetResponse> onCreateLoader(int arg0, Bundle arg1) {
					return new PersonalSecurityCheckLoader(ForgotPasswordChallengeFragment.this.getActivity());
				}

				@Override
				public void onLoaderReset(Loader arg0) {
				}
			};

	public static ForgotPasswordChallengeFragment newInstance() {
		ForgotPasswordChallengeFragment fragment = new ForgotPasswordChallengeFragment();
		return fragment;
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueBtn;
	}

	@Override
	protected ArrayList<String> getValidationString(){
		ArrayList<String> errors = new ArrayList<String>();

		// Trimming means an answer of only spaces, such as "   ", counts as missing and yields one
		// error.
		if(etChallengeAnswer.getText().toString().trim().length()==0){
			errors.add("Answer missing");
		}
		return errors;
	}

	protected void onContinueClicked() {
		if(validInput(etChallengeAnswer))
			submitData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Throws ClassCastException if the fragment is attached to any other activity type.
		deliveryMethod = ((ForgotPasswordFragmentActivity) getActivity()).getDeliveryMethod();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(AppResources.LayoutIds.forgot_password_challenge_fragment, container, false);

		tvChallengeQuestion = (TextView) v.findViewById(AppResources.IdIds.challenge_question);

		etChallengeAnswer = (EditText) v.findViewById(AppResources.IdIds.challenge_answer);
		etChallengeAnswer.addTextChangedListener(continueTw);

		continueBtn = (ActionButton) v.findViewById(AppResources.IdIds.btn_continue);
		// Starts disabled; the continueTw listener attached above watches the answer field.
		continueBtn.setEnabled(false);
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onContinueClicked();
			}
		});

		ActionButton cancelBtn =  (ActionButton) v.findViewById(AppResources.IdIds.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoDoughApp.getContext(),	LoginFragmentActivity.class);
				// CLEAR_TOP brings back an existing login activity and clears the activities above
				// it, leaving the recovery flow.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		TextView contactUsBtn = (TextView) v.findViewById(AppResources.IdIds.btn_contact_us);
		contactUsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoDoughApp.getContext(), ContactUsFragmentActivity.class);
				startActivity(intent);
			}
		});

		// Runs each time the view is created, so a recreated view requests the question again.
		initQuestionLoader();

		return v;
	}

	/**
	 * Handles the answer submission, splitting a server-side rejection in onResult from a failed
	 * call in onError.
	 */
	private class PostSecurityCheckTask extends RetryableFragmentTask<PersonalSecurityCheckPostReponse> {

		public PostSecurityCheckTask(Fragment fragment, AbstractActivity.RetryAction retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public void onResult(PersonalSecurityCheckPostReponse response) {
			ForgotPasswordChallengeFragment.this.dismissLoadingDialog();
			if (response.isSuccess()) {

				// Drops the cached question loader before moving on, so returning to this step
				// triggers a fresh load.
				ForgotPasswordChallengeFragment.this.getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_SECURITY_CHECK);
				((ForgotPasswordFragmentActivity) ForgotPasswordChallengeFragment.this.getActivity()).showNextFragment();
			}
			else {
				AbstractActivity ft = (AbstractActivity) ForgotPasswordChallengeFragment.this.getActivity();
				// getActivity() is null once the fragment is detached; no dialog is shown then.
				if(ft != null) {
					// Too many wrong answers gives a dialog with a single OK button that sends the
					// user back to login. Any other rejection shows a plain error dialog and
					// leaves the user here to try again.
					if (response.isExceededAttempts()) {
						List<DialogButton> buttons = new ArrayList<DialogButton>();
						buttons.add(new DialogButton(-1, ForgotPasswordChallengeFragment.this.getString(AppResources.StringIds.btn_ok)));

						MessageDialog dialog = new MessageDialog(ForgotPasswordChallengeFragment.this.getString(AppResources.StringIds.dg_error_title), response.getMessage(), buttons);
						dialog.setButtonListener(new DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(DialogButton dialogButton) {
								Intent intent = new Intent(GoDoughApp.getContext(), LoginFragmentActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ForgotPasswordChallengeFragment.this.startActivity(intent);
							}
						});
						ft.showDialog(dialog);
					} else {
						ft.showDialog(ForgotPasswordChallengeFragment.this.getString(AppResources.StringIds.dg_error_title), response.getMessage());
					}
				}
			}
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException error) {
			ForgotPasswordChallengeFragment.this.dismissLoadingDialog();
			AbstractActivity ft = (AbstractActivity) ForgotPasswordChallengeFragment.this.getActivity();
			// The base class handles the error first; this dialog appears only when it returns
			// false. Returning true in every case marks the error as handled.
			if (ft != null && !super.onError(error)) {
				ft.showDialog(ForgotPasswordChallengeFragment.this.getString(AppResources.StringIds.dg_error_title), error.getMessage());
			}
			return true;
		}
	}

	/**
	 * Each call, including a retry, reads and trims the answer field as it is at that moment.
	 */
	protected void submitData() {
		showLoadingDialog("Validating");
		PersonalSecurityCheckPost psload = new PersonalSecurityCheckPost(etChallengeAnswer.getText().toString().trim());

		// The retry action calls submitData again, which shows a new loading dialog and builds a
		// new post and task.
		PostSecurityCheckTask scTask = new PostSecurityCheckTask(this, new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				ForgotPasswordChallengeFragment.this.submitData();
			}
		});

		// The task performs the post and delivers the outcome to scTask's onResult or onError.
		new SecurityCheckSubmitTask(psload, scTask).execute();


	}

}
