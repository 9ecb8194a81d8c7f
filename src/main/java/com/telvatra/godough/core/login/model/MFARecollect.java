/*
 * A plain holder filled through setters, with up to three chosen questions and a phone list.
 * Nothing is validated, so any question left unset stays null.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * The security questions, with answers, and the phone numbers the user gives when the server
 * collects them anew.
 */
@TypeAnnotation
public class MFARecollect implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private MFAQuestion questionOne;
	private MFAQuestion questionTwo;
	private MFAQuestion questionThree;
	/**
	 * Write-only in this class: it has a setter but no getter.
	 */
	private List<MFAPhone> phoneNumbers;

	/**
	 * The no-argument constructor leaves all four fields null until the setters run.
	 */
	public MFARecollect() {
	}

	public MFAQuestion getQuestionOne() {
		return questionOne;
	}

	public void setQuestionOne(MFAQuestion questionOne) {
		this.questionOne = questionOne;
	}

	public MFAQuestion getQuestionTwo() {
		return questionTwo;
	}

	public void setQuestionTwo(MFAQuestion questionTwo) {
		this.questionTwo = questionTwo;
	}

	public MFAQuestion getQuestionThree() {
		return questionThree;
	}

	public void setQuestionThree(MFAQuestion questionThree) {
		this.questionThree = questionThree;
	}

	public void setPhoneNumbers(List<MFAPhone> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
