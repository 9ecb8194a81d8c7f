/*
 * Background loader returning the accounts that CreditCardService.getPaymentAccounts lists as
 * payment sources; it needs only a context and builds a new service for each load.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class FromAccountsLoader extends AbstractGoDoughLoader<List<GoDoughAccount>> {

	public FromAccountsLoader(Context context) {
		super(context);
	}

	@Override
	protected List<GoDoughAccount> onBackgroundLoad() {
		CreditCardService minimalCreditCardService = new CreditCardService();
		return minimalCreditCardService.getPaymentAccounts();
	}
}
