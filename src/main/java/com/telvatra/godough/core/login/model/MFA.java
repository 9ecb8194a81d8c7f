package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The server's multi-factor request: the two challenge questions to answer, or the steps to
 * collect (security questions to choose from, phone numbers, text settings).
 */
@TypeAnnotation
public class MFA implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private boolean mfaRequired;
	private boolean personalSecurityCheck;
	private boolean textSettingsRequired;
	private MFAQuestion firstQuestion;
	private MFAQuestion secondQuestion;
	/**
	 * The questions the user may choose from when collecting new ones.
	 */
	private List<MFAQuestion> questions;
	private boolean phoneNumberRecollect;
	private List<MFAPhone> phoneNumbers;

	public boolean isMfaRequired() {
		return mfaRequired;
	}

	/**
	 * Same as {@link #isMfaRequired()}.
	 */
	public boolean isRequired() {
		return isMfaRequired();
	}

	public boolean isPersonalSecurityCheck() {
		return personalSecurityCheck;
	}

	public boolean isTextSettingsRequired() {
		return textSettingsRequired;
	}

	public MFAQuestion getFirstQuestion() {
		return firstQuestion;
	}

	public MFAQuestion getSecondQuestion() {
		return secondQuestion;
	}

	public List<MFAQuestion> getQuestions() {
		return questions;
	}

	public boolean hasPhoneNumberRecollect() {
		return phoneNumberRecollect;
	}

	public List<MFAPhone> getPhoneNumbers() {
		return phoneNumbers;
	}
}
