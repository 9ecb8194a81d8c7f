/*
 * Holds three static lookup tables that map payee kind keys and account type codes to
 * PaymentsResources string ids. A static initializer fills them once, when the class loads, and
 * callers then read them by key.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.payments.PaymentsResources;

import java.util.HashMap;

/**
 * PaymentLabels
 * 
 */
public final class PaymentLabels
{
	/**
	 * HashMap of strings to resource Ids for dynamic lookup of labels
	 */
	public static final HashMap<String, Integer> payeeLabels = new HashMap<String, Integer>();

	/**
	 * Uses the same four payee keys as payeeLabels, but maps them to the payee type label ids
	 * instead.
	 */
	public static final HashMap<String, Integer> payeeTypeLabels = new HashMap<String, Integer>();

	public static final HashMap<String, Integer> accountTypeLabels = new HashMap<String, Integer>();

	// populate label maps
	static {
		payeeLabels.put("company", PaymentsResources.Ids.payee_business_payee);
		payeeLabels.put("check", PaymentsResources.Ids.payee_check_payee);
		payeeLabels.put("email", PaymentsResources.Ids.payee_email_payee);
		payeeLabels.put("electronic", PaymentsResources.Ids.payee_electronic_payee);

		payeeTypeLabels.put("company", PaymentsResources.Ids.payee_company_type);
		payeeTypeLabels.put("check", PaymentsResources.Ids.payee_check_type);
		payeeTypeLabels.put("email", PaymentsResources.Ids.payee_email_type);
		payeeTypeLabels.put("electronic", PaymentsResources.Ids.payee_electronic_type);

		// Only the codes "D" and "S" are mapped, so HashMap.get returns null for any other account
		// type code.
		accountTypeLabels.put("D", PaymentsResources.Ids.payee_checking);
		accountTypeLabels.put("S", PaymentsResources.Ids.payee_savings);
	}
}
