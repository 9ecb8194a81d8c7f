/*
 * Loads the transfer source accounts from TransferService in the background. A null list with no
 * error reaches GoDoughLoaderCallback as a ServerException with the no-account message.
 */
package com.telvatra.godough.core.transfers;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

/**
 * Using our AbstractGoDoughLoader to simplify the loading
 */
public class TransferFromAccountsLoader extends
		AbstractGoDoughLoader<List<GoDoughAccount>> {

	public TransferFromAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<GoDoughAccount> onBackgroundLoad() {
		return new TransferService().getFromAccounts();
	}

}
