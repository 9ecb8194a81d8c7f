/*
 * Loads the user's deposit accounts on a background thread through a DepositService. Before
 * loading, the service is given the profile's bank type, turned into that enum constant's name in
 * lower case using the default locale.
 */
package com.telvatra.godough.core.rda;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.WarningException;

import java.util.List;

public class DepositAccountsLoader extends AbstractGoDoughLoader<List<DepositAccount>> {

	public DepositAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<DepositAccount> onBackgroundLoad() throws WarningException {
		DepositService service = new DepositService();
		service.setAccountType(GoDoughApp.getUserSettings().getSettings().getProfile().getBankType().name()
				.toLowerCase());
		List<DepositAccount> accounts = service.loadAccounts();
		return accounts;
	}

}
