/*
 * Runs AccountGroupFetcher in the loader's background load and returns its AccountGroupList as the
 * loader result.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;

import com.telvatra.godough.core.accounts.model.AccountGroupList;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class AccountsLoader extends AbstractGoDoughLoader<AccountGroupList> {
	public AccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected AccountGroupList onBackgroundLoad() {
		return new AccountGroupFetcher().fetch();
	}
}
