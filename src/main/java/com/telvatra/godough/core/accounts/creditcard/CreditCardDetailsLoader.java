/*
 * Loads full details for one account on a background thread by passing it to
 * CreditCardService.loadCardDetails; a new service is built for each load.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.content.Context;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class CreditCardDetailsLoader extends AbstractGoDoughLoader<GoDoughAccount> {

    GoDoughAccount account;

    public CreditCardDetailsLoader(Context ctx, GoDoughAccount account) {
        super(ctx);
        this.account = account;
    }

    @Override
    protected GoDoughAccount onBackgroundLoad() {
        CreditCardService service = new CreditCardService();
        return service.loadCardDetails(account);
    }
}
