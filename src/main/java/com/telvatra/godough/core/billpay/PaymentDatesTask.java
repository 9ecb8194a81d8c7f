/*
 * A background task that asks the service for the payment dates of the payee given at construction
 * and passes that list to the callback.
 */
package com.telvatra.godough.core.billpay;

import com.telvatra.godough.core.billpay.model.BillPayPayee;
import com.telvatra.godough.core.billpay.model.BillPayPaymentDate;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

import java.util.List;

/**
 * Fetches the dates on which a payment to the payee can be made.
 */
public class PaymentDatesTask extends PrecomputedTask<List<BillPayPaymentDate>> {

	private final BillPayPayee payee;

	public PaymentDatesTask(BillPayPayee payee, TaskCallback<List<BillPayPaymentDate>> callback) {
		// No precomputed value is supplied, so the result comes only from runInBackground.
		super(null, callback);
		this.payee = payee;
	}

	@Override
	protected List<BillPayPaymentDate> runInBackground(Void... args) {
		return new BillPayService().getPaymentDates(payee.getId());
	}
}
