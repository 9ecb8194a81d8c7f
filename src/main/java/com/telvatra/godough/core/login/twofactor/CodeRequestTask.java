/*
 * Requests a new two-factor code on a background thread and passes the server's response to the
 * supplied callback. The request object is kept from construction and passed unchanged to
 * TwoFactorApi.requestTwoFactorCode.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;

/**
 * Task for new code request.
 */
public class CodeRequestTask extends PrecomputedTask<TwoFactorCodeRequestResponse>
{

    private TwoFactorCodeRequest request;


    public CodeRequestTask(TwoFactorCodeRequest request, TaskCallback<TwoFactorCodeRequestResponse> taskCallback)
    {
        super(null, taskCallback);
        this.request = request;
    }

    @Override
    protected TwoFactorCodeRequestResponse runInBackground(Void... args)
    {
        // A new API object is made on each run, and requestTwoFactorCode stamps the request token
        // onto the request before posting it.
        TwoFactorApi api = new TwoFactorApi();
        TwoFactorCodeRequestResponse result = api.requestTwoFactorCode(request);
        return result;
    }
}
