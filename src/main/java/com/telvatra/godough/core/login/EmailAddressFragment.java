/*
 * Shows an editable email field. On continue, it sends the trimmed text as an EmailChangeRequest
 * through SignInStepTask while a loading dialog is shown. A null result passes on to
 * ResponseCallback's success path, and any other string is the server's refusal, shown in an error
 * dialog. The retry action runs submit again from the start.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.login.model.EmailChangeRequest;

/**
 * The email address on file, for the user to confirm or change at sign-in.
 */
public class EmailAddressFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;

	public static final String TAG = EmailAddressFragment.class.getSimpleName();

	private EditText email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_address_fragment, container, false);
		email = (EditText) view.findViewById(R.id.email_address);
		view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	/**
	 * Needs onCreateView to have run first, because email is assigned there; before that, email is
	 * null and this call throws.
	 */
	public void setEmailAddress(String address) {
		email.setText(address);
	}

	private void submit() {
		showLoadingDialog();
		// Only leading and trailing whitespace is trimmed, so spaces typed around the address are
		// not sent.
		new SignInStepTask(new EmailChangeRequest(email.getText().toString().trim()), new ResponseCallback<String>(this, new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				submit();
			}
		}) {
			@Override
			public void onSuccess(String refusal) {
				dismissLoadingDialog();
				if (refusal == null) {
					super.onSuccess(null);
				} else {
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), refusal);
				}
			}
		}).execute();
	}
}
