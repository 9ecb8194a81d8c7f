/*
 * Keeps payment settings in app-wide attributes under one fixed key, so getSettings returns what
 * saveSettings last stored, cast back to PaymentsSettings.
 */
package com.telvatra.godough.core.payments.util;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.model.PaymentsSettings;

public class PaymentSettingsStore {

	public PaymentsSettings getSettings() {
		return (PaymentsSettings) GoDoughApp.getAttribute("com.telvatra.godough.core.rda.PAYMENT_SETTINGS");
	}

	public void saveSettings(PaymentsSettings settings){
		GoDoughApp.putAttribute("com.telvatra.godough.core.rda.PAYMENT_SETTINGS", settings);
	}
}
