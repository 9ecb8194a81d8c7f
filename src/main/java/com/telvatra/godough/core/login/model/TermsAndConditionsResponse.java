/*
 * Holds terms text like TermsAndConditions but as a separate type with no inheritance link between
 * them; there is no setter.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class TermsAndConditionsResponse implements GoDoughType {
	
	private String termsAndConditions;
	
	/**
	 * Gets the terms and conditions
	 */
	public String getTermsAndConditions(){
		return termsAndConditions;
	}

}
