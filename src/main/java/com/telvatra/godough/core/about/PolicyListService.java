/*
 * Fetches the legal policy list: it checks the session, then sends a GET to the /Legal endpoint
 * and parses the JSON response into a GoDoughPolicyList.
 */
package com.telvatra.godough.core.about;

import com.telvatra.godough.core.about.model.GoDoughPolicyList;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class PolicyListService extends MobileApiService {

    public GoDoughPolicyList getPolicyList() {
        SessionManager.checkSession();
        return (GoDoughPolicyList) getClient().get("/Legal", new JsonRequest(GoDoughPolicyList.class));
    }

}
