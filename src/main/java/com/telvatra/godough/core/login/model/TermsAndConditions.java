/*
 * Read-only holder of terms and conditions text, which SelfEnrollmentData extends with a carrier
 * list; there is no setter.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class TermsAndConditions implements GoDoughType {
	private static final long serialVersionUID = 1L;
	
	private String termsAndConditions;
	
	/**
	 * Gets the terms and conditions
	 */
	public String getTermsAndConditions(){
		return termsAndConditions;
	}

}
