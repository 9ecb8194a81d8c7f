/*
 * Collects and confirms a user's first name, last name and email for RDA registration. Without
 * data, it starts USER_INFORMATION_LOADER through the activity's loader manager behind a loading
 * dialog. The callback stores the loaded RDAUserRegistrationData, enables the fields and pre-fills
 * the email. Watchers from the base class are attached to the fields, and the base class judges
 * the form through getContinueActionButton, matchingEditTw and getValidationString. Continue
 * copies the edited values into the loaded object and hands it to the hosting activity, which must
 * implement UserInformationListener.
 */
package com.telvatra.godough.core.rda.registration;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvatra.android.util.EmailValidator;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;

public class RDARegistrationConfirmInformationFragment extends GoDoughFloatingActionButtonFragment
{
	public static final String TAG = RDARegistrationConfirmInformationFragment.class.getSimpleName();

	public interface ConfirmationListener
	{
		void onConfirmed();
	}

	public interface UserInformationListener
	{
		/**
		 * Notify the activity that the user has confirmed their information and return the user
		 * object.
		 */
		void userInformationEntered(RDAUserRegistrationData registrationData);
	}

	/*
	 * UI Controls
	 */
	private EditText firstName;
	private EditText lastName;
	private EditText email;
	private EditText confirmemail;
	private ActionButton continueButton;
	/**
	 * Null until the loader delivers. When onCreateView runs again with this already set, the UI
	 * is set up directly without reloading.
	 */
	private RDAUserRegistrationData info;
	private MatchingTextWatcher emailTw;

	/**
	 * Returns early while no data is loaded. Each call adds new watchers to the current views.
	 */
	private void initUI()
	{
		if(info == null)
			return;

		updateControl(firstName);
		updateControl(lastName);
		// Only the email is pre-filled from the loaded data. The name boxes are not filled from
		// it.
		email.setText(info.getEmail());
		updateControl(email);
		updateControl(confirmemail);
		
		// The confirm box gets a MatchingTextWatcher on top of the continueTw watcher that every
		// box receives.
		confirmemail.addTextChangedListener(new MatchingTextWatcher(confirmemail));
	}

	private void updateControl(EditText box)
	{
		// Enables the box and attaches the shared continueTw watcher inherited from the base
		// class.
		box.setEnabled(true);
		box.addTextChangedListener(continueTw);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Fragment view setup
		final View view = inflater.inflate(RdaLayoutIds.rda_confirm_information_fragment, container, false);
		firstName = (EditText) view.findViewById(RdaViewIds.edtFirstName);
		lastName = (EditText) view.findViewById(RdaViewIds.edtLastName);
		email = (EditText) view.findViewById(RdaViewIds.edtEmail);
		confirmemail = (EditText) view.findViewById(RdaViewIds.edtConfirmEmail);

		continueButton = (ActionButton) view.findViewById(RdaViewIds.btn_continue);
		// Starts disabled; nothing in this class enables it directly.
		continueButton.setEnabled(false);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitData();
			}
		});

		// Loads only when no data is held yet.
		if(info == null)
		{
			loadData();
		}
		else
		{
			initUI();
		}

		return view;
	}

	private void loadData()
	{
		// On retry, the old loader is destroyed before loadData runs again. Without that,
		// initLoader would reuse the existing loader and its result under the same id. The work is
		// posted to a Handler on the current thread's looper instead of running inside the retry
		// call.
		UserInfoLoaderCallback callback = new UserInfoLoaderCallback(this, new AbstractActivity.RetryAction()
		{
			@Override
			public void run()
			{
				Handler mHandler = new Handler();
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						getActivity().getSupportLoaderManager().destroyLoader(RDARegistrationFragmentActivity.USER_INFORMATION_LOADER);
						loadData();
					}
				});

			}
		});

		// Guards against a retry arriving after data was already loaded.
		if(info == null)
		{
			showLoadingDialog();
			// The loader belongs to the activity's loader manager, so it is keyed by the
			// activity-level id and outlives this fragment's view.
			getActivity().getSupportLoaderManager().initLoader(RDARegistrationFragmentActivity.USER_INFORMATION_LOADER, null, callback);
		}
	}

	/**
	 * Checks that all fields are filled in and that both emails match and are well formed.
	 */
	private boolean validateData()
	{
		if(firstName.getText().toString().equals("") || lastName.getText().toString().equals("") || email.getText().toString().equals("") || confirmemail.getText().toString().equals(""))
			return false;
		if(!email.getText().toString().equals(confirmemail.getText().toString()))
			return false;

		if(!EmailValidator.isValid(confirmemail.getText().toString()))
			return false;
		if(!EmailValidator.isValid(email.getText().toString()))
			return false;

		return true;
	}

	/**
	 * Copies the entered values into the registration data and hands it to the activity.
	 */
	protected void submitData()
	{
		// Requires info to be loaded. The values are written into the loaded object itself, so the
		// activity receives the instance the loader delivered.
		info.setLastName(lastName.getText().toString());
		info.setFirstName(firstName.getText().toString());
		info.setEmail(email.getText().toString());

		hideKeyBoard();

		// Throws ClassCastException unless the hosting activity implements
		// UserInformationListener.
		UserInformationListener listener = (UserInformationListener) getActivity();
		listener.userInformationEntered(info);
	}

	@Override
	public String matchingEditTw(EditText tw)
	{
		if(!email.getText().toString().equals(confirmemail.getText().toString()))
			return "Email and Confirm Email do not match.";

		if(!EmailValidator.isValid(confirmemail.getText().toString()))
			return "Email format required.";
		if(!EmailValidator.isValid(email.getText().toString()))
			return "Email format required.";
		return null;
	}

	private class UserInfoLoaderCallback extends GoDoughLoaderCallback
	{
		public UserInfoLoaderCallback(Fragment frag, AbstractActivity.RetryAction retryAction)
		{
			super(frag, retryAction);
		}

		@Override
		public Loader<RDAUserRegistrationData> onCreateLoader(int id, Bundle args)
		{
			// Called by the loader manager only when no loader with this id exists yet.
			return new RDAUserRegistrationDataLoader(RDARegistrationConfirmInformationFragment.this.getActivity());
		}

		/**
		 * After loading the user info, initialize the UI.
		 */
		public void handleUserInfoLoaded(Loader<RDAUserRegistrationData> loader, RDAUserRegistrationData info)
		{
			// The parameter shadows the field, so the fragment field is set explicitly; initUI
			// returns early while it is null.
			RDARegistrationConfirmInformationFragment.this.info = info;
			initUI();
			RDARegistrationConfirmInformationFragment.this.dismissLoadingDialog();
		}

		@Override
		public void onLoadComplete(Loader loader, Object data)
		{
			// Assumes the loader delivers RDAUserRegistrationData.
			RDAUserRegistrationData info = (RDAUserRegistrationData) data;
			handleUserInfoLoaded(loader, info);
		}

		@Override
		public void onLoadError(Loader loader, GoDoughException e)
		{
			// The error is shown first, then the dialog is dismissed. info stays null, so initUI
			// is not run.
			handleGeneralError(e);
			onLoadErrorHandled(loader, e);
		}

		@Override
		public void onLoadErrorHandled(Loader loader, GoDoughException e)
		{
			RDARegistrationConfirmInformationFragment.this.dismissLoadingDialog();
		}
	}

	@Override
	public ActionButton getContinueActionButton()
	{
		return continueButton;
	}

	/**
	 * Returns a list of messages for the invalid fields.
	 */
	@Override
	protected ArrayList<String> getValidationString()
	{
		// Checks each field for presence and checks the emails match, but not the email format.
		// For example, emails "a" and "b" with both names filled give only rda_email_error.
		ArrayList<String> msgs = new ArrayList<String>();

		if(firstName.getText().toString().equals(""))
			msgs.add("First Name required");

		if(lastName.getText().toString().equals(""))
			msgs.add("Last Name required");

		if(email.getText().toString().equals(""))
			msgs.add("Email required");

		if(confirmemail.getText().toString().equals(""))
			msgs.add("Confirmation Email required");
		
		if(!confirmemail.getText().toString().equals(email.getText().toString()))
			msgs.add(getString(RdaStringIds.rda_email_error));

		return msgs;
	}
}
