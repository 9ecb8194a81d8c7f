/*
 * Adds a list of Carrier entries to the inherited terms text; getCarriers returns that list
 * itself, possibly null.
 */
package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.List;

@TypeAnnotation
public class SelfEnrollmentData extends TermsAndConditions{
	private static final long serialVersionUID = 1L;
	
	private List<Carrier> carriers;
		
	public List<Carrier> getCarriers(){
		return carriers;
	}
}
