/*
 * Submits the Transfer passed at construction through TransferService; onPostExecute then
 * overwrites result with the value returned here.
 */
package com.telvatra.godough.core.transfers;

import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.core.transfers.model.Transfer;

public class TransferSubmitTask extends PrecomputedTask<Transfer> {

	public TransferSubmitTask(Transfer result, TaskCallback<Transfer> callback) {
		super(result, callback);
	}

	@Override
	protected Transfer runInBackground(Void... args) {
		return new TransferService().submitTransfer(result);
	}

}
