/*
 * Keeps a context and forwards fiCode, service URL, security key and intent lookups to a
 * DefaultEnvironmentSettings created in the constructor; the fixed PIN is not exposed here.
 */
package com.telvatra.godough.environment.config;

import android.content.Context;
import android.content.Intent;

public class EnvironmentHolder {
	Context context;
	EnvironmentSettings settings;

	public EnvironmentHolder(Context context) {
		this.context = context;
		settings = new DefaultEnvironmentSettings(context);
	}

	public int getFiCode() {
		return settings.getFiCode();
	}

	public Intent getIntentFor(String environment) {
		return settings.getIntentFor(environment);
	}

	public String getServiceUrl() {
		return settings.getServiceUrl();
	}

	public String getSecurityKey() {
		return settings.getSecurityKey();
	}

}
