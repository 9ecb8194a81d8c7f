/*
 * A loader that makes two calls on one BillPayService in the background, payees first and then
 * settings, and wraps both results in a single response. If either call throws, no response is
 * built.
 */
package com.telvatra.godough.core.billpay;

import android.content.Context;

import com.telvatra.godough.core.billpay.model.BillPayPayeeResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Loads the bill pay payees together with the bill pay settings.
 */
public class BillPayPayeesLoader extends AbstractGoDoughLoader<BillPayPayeeResponse> {

	public BillPayPayeesLoader(Context context) {
		super(context);
	}

	@Override
	protected BillPayPayeeResponse onBackgroundLoad() {
		BillPayService service = new BillPayService();
		return new BillPayPayeeResponse(service.getPayees(), service.getSettings());
	}
}
