/*
 * Loader that fetches P2P accounts through P2PService off the main thread and returns that
 * response from onBackgroundLoad.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.exception.WarningException;

public class P2PAccountsLoader extends AbstractGoDoughLoader<P2PAccountsResponse> {

	public P2PAccountsLoader(Context context) {
		super(context);
	}

	/**
	 * Any WarningException is left to the caller of this method.
	 */
	@Override
	protected P2PAccountsResponse onBackgroundLoad() throws WarningException {

		P2PAccountsResponse result = new P2PService().loadAccounts();

		return result;
	}

}
