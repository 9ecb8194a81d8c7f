/*
 * Sends a request to /Heartbeat, then refreshes the local session and returns true, so failure
 * reaches callers only as an exception, which the timeout dialog catches.
 */
package com.telvatra.godough.core.session;

import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.StringResponseDecoder;

public class SessionHeartbeatClient extends MobileApiService {
    public boolean sendHeartbeat() {
        getClient().sendRequest("/Heartbeat", new StringResponseDecoder());
        SessionManager.refreshSession();
        return true;
    }
}
