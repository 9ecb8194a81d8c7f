package com.telvatra.godough.core.prefmenu.fingerprint;

import com.telvatra.godough.core.GoDoughApp;

/**
 * Keeps a fingerprint setup flag in GoDoughApp's attribute store under a class-qualified key. A
 * missing or null value reads as false, and clearing removes the key so it reads false again.
 */
public class FingerprintSettings {
	
	private static final String settingKey = FingerprintSettings.class.getSimpleName() + ".FINGERPRINT_SETUP_SETTING";
	
	public static Boolean isFingerprintSetupEnabled() {
		Boolean isEnabled = (Boolean)GoDoughApp.getAttribute(settingKey);
		return (isEnabled == null) ? false : isEnabled;
	}
	
	public static void setFingerprintSetupEnabled(Boolean isEnabled) {
		GoDoughApp.putAttribute(settingKey, isEnabled);
	}
	
	public static void clearFingerprintSetup() {
		GoDoughApp.removeAttribute(settingKey);
	}
}
