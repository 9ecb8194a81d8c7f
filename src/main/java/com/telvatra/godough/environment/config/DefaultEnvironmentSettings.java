/*
 * Implements EnvironmentSettings by delegating fiCode, service URL, security key and fixed PIN to
 * a BuildConfigReader built in the constructor.
 */
package com.telvatra.godough.environment.config;

import android.content.Context;
import android.content.Intent;

public class DefaultEnvironmentSettings implements EnvironmentSettings {
	BuildConfigReader config;

	public DefaultEnvironmentSettings(Context context) {
		config = new BuildConfigReader(context);
	}

	@Override
	public int getFiCode() {
		return this.config.getFiCode();
	}

	@Override
	public Intent getIntentFor(String environment) {
		// Every environment name yields null, so callers get no intent from this implementation.
		return null;
	}

	@Override
	public String getServiceUrl() {
		return config.getServiceUrl();
	}

	@Override
	public String getSecurityKey() {
		return config.getSecurityKey();
	}

	@Override
	public String getFixedPin() {
		return config.getFixedPin();
	}

}
