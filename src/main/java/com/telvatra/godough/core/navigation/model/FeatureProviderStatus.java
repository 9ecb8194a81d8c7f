package com.telvatra.godough.core.navigation.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * 
 *	Whether a feature is available, with an accompanying message
 * 
 */
public class FeatureProviderStatus implements GoDoughType {
	
	private boolean isEnabled;
	private String message;

	/**
	 * No setter or constructor exists, so a default instance reports false and null.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	public String getMessage() {
		return message;
	}
}
