/*
 * Runs a payee create in the background. runInBackground builds a new BillPayService and returns
 * the PayeeStatus from its modifyPayee call for the held update, and that status is the task's
 * result for the callback given at construction.
 */
package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * Task for creating a new payee.
 */
public class CreatePayeeTask extends PrecomputedTask<PayeeStatus> {

	private final AbstractPayeeUpdate payeeUpdate;
	
	public CreatePayeeTask(AbstractPayeeUpdate payeeUpdate, TaskCallback<PayeeStatus> callback) {
		super(null, callback);
		this.payeeUpdate = payeeUpdate;
	}

	@Override
	protected PayeeStatus runInBackground(Void... params) {
		// A new service is built on each run, so tasks share no service state.
		BillPayService service = new BillPayService();
		return service.modifyPayee(payeeUpdate);
	}
}
