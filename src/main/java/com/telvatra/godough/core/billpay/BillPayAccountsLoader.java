/*
 * A loader whose background step fetches the bill pay pay-from accounts through a new
 * BillPayService and hands that list to the loader's callers.
 */
package com.telvatra.godough.core.billpay;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

/**
 * Loads the accounts bills can be paid from.
 */
public class BillPayAccountsLoader extends AbstractGoDoughLoader<List<GoDoughAccount>> {

	public BillPayAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<GoDoughAccount> onBackgroundLoad() {
		return new BillPayService().getAccounts();
	}
}
