package com.telvatra.godough.core.payments.payees;

import com.telvatra.godough.core.payments.BillPayService;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * Task for deleting an existing payee.
 */
public class DeletePayeeTask extends PrecomputedTask<PayeeStatus> {

	/**
	 * The id and type together identify the payee, and both are passed to deletePayee as given.
	 */
	private final String	payeeId;
	private final String	payeeType;

	/**
	 * Constructor.
	 * 
	 * @param callback
	 *            The task callback.
	 * @param payeeId
	 *            The id of the payee to delete.
	 * @param payeeType
	 *            The type of the payee to delete.
	 */
	public DeletePayeeTask(TaskCallback<PayeeStatus> callback, String payeeId, String payeeType) {
		super(null, callback);
		this.payeeId = payeeId;
		this.payeeType = payeeType;
	}

	/**
	 * Whether the delete worked is reported in the returned PayeeStatus, which PayeesFragment
	 * checks with getWasSuccessful.
	 */
	@Override
	protected PayeeStatus runInBackground(Void... params) {
		BillPayService service = new BillPayService();
		return service.deletePayee(payeeId, payeeType);
	}
}
