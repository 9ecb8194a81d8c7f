package com.telvatra.godough.core.login;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The last step of the MFA re-collection when the MFA asks for phone numbers: the numbers on
 * file go with the chosen questions (MFARecollectQuestionsFragment put them in), and are sent.
 */
public class MFARecollectPhoneNumbersFragment extends MFARecollectAbstractFragment {

	private static final long serialVersionUID = 1L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			setMfaRecollect(getMfaRecollect());
			processMFA();
		}
	}

	@Override
	protected ArrayList<String> getValidationString() {
		return new ArrayList<String>();
	}
}
