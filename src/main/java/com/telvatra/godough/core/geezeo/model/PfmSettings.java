/*
 * Carries the PFM settings returned by the /PFMSettings request and posted back as JSON when SSO
 * starts; only applicationUrl and referringApplication have accessors here.
 */
package com.telvatra.godough.core.geezeo.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class PfmSettings implements GoDoughType {

	private String FI_Number;
	private String bslToken;
	private String connectionString;
	private String dateTimeValue;
	private String dateTimeValue24;
	private String uniqueID;
	/**
	 * The target of the SSO post; GeezeoPfmService reads it, then sets it to null before encoding.
	 */
	private String applicationUrl;
	private String referringApplication;
	private String amPm;

	/**
	 * @return the applicationUrl
	 */
	public String getApplicationUrl() {
		return applicationUrl;
	}

	/**
	 * @param applicationUrl the applicationUrl to set
	 */
	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
	}

	/**
	 * @param referringApplication the referringApplication to set
	 */
	public void setReferringApplication(String referringApplication) {
		this.referringApplication = referringApplication;
	}
	
	
}
