package com.telvatra.godough.core.login;

/**
 * An activity that shows TermsFragment and is told when the user turns the terms down.
 */
public interface TermsHost {

	/**
	 * The user turned the terms down (Cancel or back).
	 */
	void cancelTerms(boolean cancelled);
}
