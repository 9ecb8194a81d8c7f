/*
 * Builds password-change settings through CredentialsChangeRequest.build(true) and returns them in
 * a result Intent flagged as carrying data.
 */
package com.telvatra.godough.core.login.service;

import android.content.Intent;

import com.telvatra.godough.core.login.CredentialsChangeRequest;
import com.telvatra.godough.core.service.BaseService;

public class PasswordService extends BaseService {
    public PasswordService() {
        super(PasswordService.class.getSimpleName());
    }

    @Override
    public Intent processHTTPRequest(Intent requestIntent) {
        Intent i = new Intent();
        CredentialsChangeRequest request = new CredentialsChangeRequest();
        i.putExtra("EXTRA_PASSWORD_CHANGE_SETTINGS", request.build(true));
        i.putExtra("SERVICE_RESULT_HAS_DATA", true);
        // Copies the request's action onto the result Intent, so the reply carries the same action
        // as the request.
        i.setAction(requestIntent.getAction());

        return i;
    }
}
