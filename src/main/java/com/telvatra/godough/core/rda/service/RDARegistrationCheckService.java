/*
 * Looks up remote-deposit verification status in a background service and returns it in an Intent.
 * processHTTPRequest resolves an identifier from the user's profile and loads the status through
 * DepositService. It puts the status under RDA_DATA with SERVICE_RESULT_HAS_DATA set to true.
 */
package com.telvatra.godough.core.rda.service;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.service.BaseService;
import com.telvatra.godough.core.rda.DepositService;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.exception.WarningException;

public class RDARegistrationCheckService extends BaseService {

    public static final String RDA_DATA = "RDA_DATA";

    public RDARegistrationCheckService() {
        super(RDARegistrationCheckService.class.getSimpleName());
    }

    @Override
    public Intent processHTTPRequest(Intent intent) {
        DepositService depositService = new DepositService();

        Intent returnIntent = new Intent();
        RDAVerificationStatusResponse rdaStatus = new RDAVerificationStatusResponse();
        try {
           // The identifier passed on is the lower-cased name of the profile's RDA provider.
           String userId = GoDoughApp.getUserSettings().getSettings().getProfile().getRdaProvider().name().toLowerCase();
            depositService.loadVerificationStatus(userId);
            rdaStatus = depositService.getVerificationStatus();

            returnIntent.putExtra(RDA_DATA, rdaStatus);
            returnIntent.putExtra("SERVICE_RESULT_HAS_DATA", true);

        } catch (WarningException e){
            rdaStatus.setMessage(e.getMessage());
            rdaStatus.setStatus("FEATURE_DISABLED_LOCAL");
        }

        returnIntent.putExtra(RDA_DATA, rdaStatus);
        returnIntent.putExtra("SERVICE_RESULT_HAS_DATA", true);
        return returnIntent;
    }
}
