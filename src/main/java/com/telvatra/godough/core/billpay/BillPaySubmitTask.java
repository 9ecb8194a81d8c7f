package com.telvatra.godough.core.billpay;

import com.telvatra.godough.core.billpay.model.BillPayment;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * Submits a bill payment; the result is the payment as the server scheduled it, with its status.
 */
public class BillPaySubmitTask extends PrecomputedTask<BillPayment> {

	public BillPaySubmitTask(BillPayment payment, TaskCallback<BillPayment> callback) {
		super(payment, callback);
	}

	@Override
	protected BillPayment runInBackground(Void... args) {
		return new BillPayService().submitPayment(result);
	}
}
