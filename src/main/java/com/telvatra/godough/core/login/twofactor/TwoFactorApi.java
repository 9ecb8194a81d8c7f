/*
 * Wraps the /TFA and /TFAReset endpoints for the two-factor screens, using the request builder
 * that make() returns from CredentialsChangeRequest. Every call checks the session first. Settings
 * come from a GET, a code request is a POST and a code check is a PUT on the same resource. The
 * POST and PUT stamp the request token onto their payload, serialize it to JSON and parse the
 * reply into the matching response type.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.CredentialsChangeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheckResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class TwoFactorApi extends CredentialsChangeRequest
{
    public TwoFactorSettings loadSettings()
    {
        SessionManager.checkSession();
        String resource = "/TFA";

        JsonRequest request = new JsonRequest(TwoFactorSettings.class);
        TwoFactorSettings settings = (TwoFactorSettings) make().get(resource, request);

        // These two descriptions are set after the GET, so the fixed text here replaces any value
        // parsed from the response.
        settings.setTwoFactorPrefDesc("This is an example of the placeholder text to tell the user what to do");
        settings.setTwoFactorPrefCodeEntryDesc("This is an example of the placeholder text to tell the user to enter their code.");

        return settings;
    }

    public TwoFactorCodeCheckResponse checkCode(TwoFactorCodeCheck code)
    {
        SessionManager.checkSession();
        // The token must be set before serialize, or the JSON body goes out without it.
        code.setRequestToken(getRequestToken());
        JsonRequest postRequest = new JsonRequest(TwoFactorCodeCheck.class);
        JsonRequest getRequest = new JsonRequest(TwoFactorCodeCheckResponse.class);

        String requestData = (String) postRequest.serialize(code);
        return (TwoFactorCodeCheckResponse) make().put("/TFA", getRequest, requestData);
    }

    public TwoFactorCodeRequestResponse requestTwoFactorCode(TwoFactorCodeRequest request)
    {
        SessionManager.checkSession();
        request.setRequestToken(getRequestToken());
        JsonRequest postRequest = new JsonRequest(TwoFactorCodeRequest.class);
        JsonRequest getRequest = new JsonRequest(TwoFactorCodeRequestResponse.class);

        String requestData = (String) postRequest.serialize(request);
        return (TwoFactorCodeRequestResponse) make().post("/TFA", getRequest, requestData);
    }

    public Boolean resetTfa()
    {
        SessionManager.checkSession();
        JsonRequest getRequest = new JsonRequest(String.class);
        make().get("/TFAReset", getRequest);
        // The response body is discarded, and reaching this line means the GET did not throw, so
        // the result is always true.
        return true;
    }
}
