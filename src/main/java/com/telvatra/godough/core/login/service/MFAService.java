/*
 * Background service that asks the server for the account's MFA state and packs it into a result
 * Intent. processHTTPRequest resets a per-instance attempt counter and then calls buildMfaIntent.
 * buildMfaIntent calls itself again when the failure names the MFA redirect type. The counter is
 * instance state shared across that recursion, so it has to be reset before each top-level
 * request.
 */
package com.telvatra.godough.core.login.service;

import android.content.Intent;

import com.telvatra.godough.core.login.CredentialsChangeRequest;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.service.BaseService;
import com.telvatra.godough.exception.DetailedException;

import java.util.Locale;

public class MFAService extends BaseService {

    /**
     * Counts the attempts made during the current request. It is zeroed in processHTTPRequest and
     * raised by every pass of buildMfaIntent.
     */
    private int attemptCount = 0;

    public MFAService() {
        super(MFAService.class.getSimpleName());
    }

    // Retries while the server keeps redirecting to MFA, up to 5 attempts
    private Intent buildMfaIntent() throws DetailedException {
        Intent i = new Intent();
        // The counter rises before the check below, so the first pass counts as 1. Passes 1 to 4
        // may retry, and a redirect on pass 5 is rethrown.
        attemptCount++;

        try {
            CredentialsChangeRequest request = new CredentialsChangeRequest();
            MFA result = request.getMfa();
            // When MFA is not required, the method returns an empty Intent with no extras and no
            // has-data flag.
            if (result.isRequired()) {
                i.putExtra("EXTRA_MFA", result);
                i.putExtra("EXTRA_MFA_DESTINATION", 2);
                i.putExtra("SERVICE_RESULT_HAS_DATA", true);
            }
        } catch (DetailedException e) {
            // The exception message is read as a redirect type name. It is uppercased with
            // Locale.US so that matching does not depend on the device's locale rules, such as the
            // Turkish dotted and dotless i.
            String redirectType = e.getMessage().toUpperCase(Locale.US);
            if (GoDoughRedirect.RedirectType.fromString(redirectType) == GoDoughRedirect.RedirectType.MFA
                && attemptCount < 5) {
                // The retry's own Intent replaces this one, so whatever the later pass returns or
                // throws becomes this call's outcome.
                i = buildMfaIntent();

            } else {
                // Any other redirect type, or an MFA redirect on the fifth pass, is rethrown
                // unchanged to the caller.
                throw e;
            }
        }

        return i;
    }

    @Override
    public Intent processHTTPRequest(Intent requestIntent) throws DetailedException {
        // Without this reset, a counter left from an earlier request would cut short the retries
        // for the next one.
        attemptCount = 0;
        return buildMfaIntent();
    }
}
