/*
 * Fetches the accounts a transfer can go to from the given source account, looked up by that
 * account's id. The list is delivered through CallbackAsyncTask's callback.
 */
package com.telvatra.godough.core.transfers;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.exception.GoDoughException;

import java.util.List;

public class TransferToAccountsTask extends
		CallbackAsyncTask<Void, List<TransferToAccount>> {

	private GoDoughAccount account;

	public TransferToAccountsTask(GoDoughAccount account,
			TaskCallback<List<TransferToAccount>> callback) {
		super(callback);
		this.account = account;
	}

	@Override
	protected List<TransferToAccount> runInBackground(Void... args)
			throws GoDoughException {
		// The account must be non-null; a NullPointerException here is not caught, since
		// doInBackground catches only GoDoughException.
		return new TransferService().getToAccounts(account.getId());
	}

}
