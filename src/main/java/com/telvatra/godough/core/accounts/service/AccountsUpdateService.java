/*
 * Background service step that turns an account-update intent into a response intent. It reads the
 * request extra, inverts each account's hidden flag, stamps a request token and sends the update
 * through one AccountGroupFetcher. It then puts the response on the same intent it received and
 * returns that intent.
 */
package com.telvatra.godough.core.accounts.service;

import android.content.Intent;

import com.telvatra.godough.core.accounts.AccountGroupFetcher;
import com.telvatra.godough.core.accounts.model.AccountUpdateRequest;
import com.telvatra.godough.core.accounts.model.AccountUpdateResponse;
import com.telvatra.godough.core.service.BaseService;
import com.telvatra.godough.core.model.GoDoughAccount;

public class AccountsUpdateService extends BaseService {

    /**
     * Both extra keys are prefixed with the class name so they cannot collide with other keys on
     * the shared intent.
     */
    public static final String ACCOUNT_UPDATE_REQUEST = AccountsUpdateService.class.getName() + ".ACCOUNT_UPDATE_REQUEST";
    public static final String ACCOUNT_UPDATE_RESPONSE = AccountsUpdateService.class.getName() + ".ACCOUNT_UPDATE_RESPONSE";


    public AccountsUpdateService() {
        super(AccountsUpdateService.class.getName());
    }

    @Override
    public Intent processHTTPRequest(Intent intent) {
        // Precondition: the intent carries an AccountUpdateRequest under ACCOUNT_UPDATE_REQUEST
        // with a non-null account list.
        AccountUpdateRequest request = (AccountUpdateRequest) intent.getSerializableExtra(ACCOUNT_UPDATE_REQUEST);
        for (int i = 0; i < request.getAccounts().size(); i++) {
            GoDoughAccount account = request.getAccounts().get(i);
            // the request carries the inverse of each account's hidden flag
            account.setHidden(!account.isHidden());
        }
        AccountGroupFetcher api = new AccountGroupFetcher();
        // The token comes from the same fetcher instance that then sends the update, and it is set
        // on the request before updateAccounts reads it.
        request.setRequestToken(api.getRequestToken());
        AccountUpdateResponse response = api.updateAccounts(request);
        intent.putExtra(ACCOUNT_UPDATE_RESPONSE, response);
        return intent;
    }
}
