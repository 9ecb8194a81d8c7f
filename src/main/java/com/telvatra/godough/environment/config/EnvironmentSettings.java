/*
 * Contract for environment values: fiCode, service URL, security key, fixed PIN, and an intent
 * looked up by environment name.
 */
package com.telvatra.godough.environment.config;

import android.content.Intent;

public interface EnvironmentSettings {
    public int getFiCode();

    public String getServiceUrl();

    public String getSecurityKey();

    public String getFixedPin();

    public Intent getIntentFor(String environment);
}
