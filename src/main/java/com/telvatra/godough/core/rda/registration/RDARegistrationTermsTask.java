/*
 * Fetches remote-deposit registration terms off the main thread and hands the result to the
 * callback given to the constructor. runInBackground asks DepositService for the terms using the
 * acceptance flag. It records that same flag on the response. It then attaches the verification
 * status read from that DepositService instance after the terms call.
 */
package com.telvatra.godough.core.rda.registration;

import com.telvatra.godough.core.rda.DepositService;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class RDARegistrationTermsTask extends CallbackAsyncTask<Void, RDARegistrationTermsResponse>{

    boolean termsAccepted = false;

    public RDARegistrationTermsTask(TaskCallback<RDARegistrationTermsResponse> parentCallback, boolean termsAccepted) {
        super(parentCallback);
        this.termsAccepted = termsAccepted;
    }

    @Override
    protected RDARegistrationTermsResponse runInBackground(Void... params) {

        DepositService depositService = new DepositService();
        RDARegistrationTermsResponse termsResponse = depositService.getRegistrationTerms(termsAccepted);
        termsResponse.setTAndCCollect(termsAccepted);
        termsResponse.setVelocity(depositService.getVerificationStatus());

        return termsResponse;
    }
}
