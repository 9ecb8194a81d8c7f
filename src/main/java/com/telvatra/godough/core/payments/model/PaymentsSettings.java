/*
 * Holds bill pay feature flags and two optional date label texts behind read-only accessors. The
 * constructor is private, so other code gets instances through load, which asks
 * PaymentSettingsStore for saved settings and falls back to a fresh object when none are returned.
 */
package com.telvatra.godough.core.payments.model;

import android.support.annotation.Nullable;

import com.telvatra.godough.core.model.GoDoughType;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;

/**
 * PaymentsSettings
 * 
 */
public class PaymentsSettings implements GoDoughType {

	private boolean isIpayBusinessUser;

	private boolean isBillPayEstimatedArrivalCalendarEnabled;

	/**
	 * Defaults to true, so a fresh object from load enables email payments while the other two
	 * flags stay false.
	 */
	private boolean isEmailPaymentFeatureEnabled = true;

	private String billPayDeliveryDateLabelText;

	private String billPayUserDateLabelText;

	private PaymentsSettings() {
	}

	/**
	 * Returns the saved payment settings if available, otherwise a new object is created
	 *
	 * @return PaymentsSettings object
	 */
	public static PaymentsSettings load() {

		PaymentsSettings paymentsSettings = new PaymentSettingsStore().getSettings();
		// When the store returns null, the caller gets defaults: both label texts are null and
		// every flag is false except the email one.
		return paymentsSettings == null ? new PaymentsSettings() : paymentsSettings;
	}

	/**
	 * Is null on fresh defaults, so callers must handle a missing label.
	 */
	@Nullable
	public String getBillPayDeliveryDateLabelText() {
		return billPayDeliveryDateLabelText;
	}

	@Nullable
	public String getBillPayUserDateLabelText() {
		return billPayUserDateLabelText;
	}

	public boolean isBillPayEstimatedArrivalCalendarEnabled() {
		return isBillPayEstimatedArrivalCalendarEnabled;
	}

	public boolean isEmailPaymentFeatureEnabled() {
		return isEmailPaymentFeatureEnabled;
	}

	public boolean isIpayBusinessUser() {
		return isIpayBusinessUser;
	}
}
