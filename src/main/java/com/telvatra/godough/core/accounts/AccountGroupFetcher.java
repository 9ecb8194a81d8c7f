package com.telvatra.godough.core.accounts;

import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

/**
 * The accounts part of the mobile API.
 */
public class AccountGroupFetcher extends MobileApiService {

	/**
	 * The user's accounts, in their groups, with balances.
	 */
	public AccountGroupList fetch() {
		SessionManager.validateSession();
		return getClient().get("/Accounts", new JsonRequest<AccountGroupList>(AccountGroupList.class));
	}
}
