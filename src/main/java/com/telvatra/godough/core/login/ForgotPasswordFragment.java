/*
 * First forgot-password step: the user picks email, text message or an existing token as the reset
 * method. Continue hands the chosen method to ForgotPasswordFragmentActivity and then asks it to
 * show the next fragment, so the fragment must be hosted by that activity. Cancel finishes the
 * host activity.
 */
package com.telvatra.godough.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;

/**
 * Forgot password screen where the user chooses how the reset token is
 * delivered.
 */
public class ForgotPasswordFragment extends GoDoughFloatingActionButtonFragment {

	public static final String TAG = ForgotPasswordFragment.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	/**
	 * Values passed to the activity to name the delivery choice; the activity receives these exact
	 * strings.
	 */
	static final String SMS_DELIVERY = "Text message";
	static final String EMAIL_DELIVERY = "Email";
	static final String TOKEN_DELIVERY = "Already have Token";

	RadioButton rbEmail;
	RadioButton rbSms;
	RadioButton rbToken;
	
	/**
	 * Read only in onCreateView, so setHaveTokenOption must be called before the view is created
	 * to change whether the token choice shows.
	 */
	private boolean haveTokenOption = true;
	
	private ActionButton continueButton;

	/**
	 * Creates a new instance of this Fragment.
	 * 
	 * @return new instance of this fragment
	 */
	public static ForgotPasswordFragment newInstance() {
		ForgotPasswordFragment fragment = new ForgotPasswordFragment();
		return fragment;
	}

	/**
	 * Passes the selected delivery method to the activity.
	 */
	private void setDeliveryMethod() {
		// Email wins, then text message; anything else, including no selection at all, is reported
		// as the token option.
		if (rbEmail.isChecked()) {
			((ForgotPasswordFragmentActivity) getActivity()).setDeliveryMethod(EMAIL_DELIVERY);
		} else if (rbSms.isChecked()) {
			((ForgotPasswordFragmentActivity) getActivity()).setDeliveryMethod(SMS_DELIVERY);
		} else {
			((ForgotPasswordFragmentActivity) getActivity()).setDeliveryMethod(TOKEN_DELIVERY);
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return continueButton;
	}

	/**
	 * No validation is performed on this screen.
	 * @return Empty list of errors.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		// Always empty, so this screen never reports errors.
		return new ArrayList<String>();
	}

	/**
	 * Retains the instance and enables the options menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so the token option flag survives configuration changes.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(AppResources.Layouts.forgot_password_fragment, container, false);
		rbEmail = (RadioButton) v.findViewById(AppResources.IdIds.radio_email);
		rbSms = (RadioButton) v.findViewById(AppResources.IdIds.radio_sms);
		rbToken = (RadioButton) v.findViewById(AppResources.IdIds.radio_token);
		
		//if the token option is not available, hide
		rbToken.setVisibility(haveTokenOption ? View.VISIBLE : View.GONE);

		continueButton = (ActionButton) v.findViewById(AppResources.IdIds.btn_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the method before showNextFragment so the activity can act on the current
				// choice.
				setDeliveryMethod();
				((ForgotPasswordFragmentActivity) getActivity()).showNextFragment();
			}

		});
		
		ActionButton cancelButton = (ActionButton) v.findViewById(AppResources.IdIds.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the host activity, leaving the forgot-password flow.
				getActivity().finish();
			}
		});
		
		TextView contactUs = (TextView) v.findViewById(AppResources.IdIds.btn_contact_us);
		contactUs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(GoDoughApp.getAppContext(), ContactUsFragmentActivity.class);				
				startActivity(i);
			}

		});

		return v;
	}
	
	public void setHaveTokenOption(boolean haveTokenOption) {
		this.haveTokenOption = haveTokenOption;
	}

}
