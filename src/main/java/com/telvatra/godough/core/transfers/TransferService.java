package com.telvatra.godough.core.transfers;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.transfers.model.FromAccountList;
import com.telvatra.godough.core.transfers.model.Transfer;
import com.telvatra.godough.core.transfers.model.TransferStatus;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.core.transfers.model.TransferToAccountList;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.List;

/**
 * The transfer endpoints; each call checks the session first.
 */
public class TransferService extends MobileApiService {

	/**
	 * The accounts money can be moved from.
	 */
	public List<GoDoughAccount> getFromAccounts() {
		SessionManager.checkSession();
		FromAccountList list = getClient().get("/TransferFromAccounts", new JsonRequest<FromAccountList>(FromAccountList.class));
		return list == null ? null : list.getFromAccounts();
	}

	/**
	 * The accounts money can be moved to from this one.
	 */
	public List<TransferToAccount> getToAccounts(String accountId) {
		SessionManager.checkSession();
		TransferToAccountList list = getClient().get(String.format("/TransferToAccounts?fromAccountId=%s", accountId),
				new JsonRequest<TransferToAccountList>(TransferToAccountList.class));
		return list == null ? null : list.getToAccounts();
	}

	/**
	 * Sends the transfer with a fresh request token; the server's status is attached to it and
	 * the same transfer returned.
	 */
	public Transfer submitTransfer(Transfer transfer) {
		SessionManager.checkSession();
		transfer.setRequestToken(getRequestToken());
		JsonRequest<TransferStatus> request = new JsonRequest<TransferStatus>(TransferStatus.class);
		transfer.setResponse(getClient().post("/Transfer", request, request.toJson(transfer)));
		return transfer;
	}
}
