/*
 * Client for the alerts endpoints of the mobile API: fetchAlerts reads /Alerts into an
 * AlertResponse and returns its list, and deleteAlert sends a delete to /Alerts/ followed by the
 * id. Both validate the session before any request is sent.
 */
package com.telvatra.godough.core.alerts;

import com.telvatra.godough.core.alerts.model.Alert;
import com.telvatra.godough.core.alerts.model.AlertResponse;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.List;

public class AlertService extends MobileApiService {

    public AlertService() {
        super();
    }

    /**
     * Get all the alerts.
     *
     * @return the list of alerts
     */
    public final List<Alert> fetchAlerts() {
        SessionManager.validateSession();

        JsonRequest request = new JsonRequest(AlertResponse.class);
        AlertResponse alertResponse = (AlertResponse) getClient().get("/Alerts", request);
        return alertResponse.getAlerts();
    }

    public final boolean deleteAlert(long id) {
        SessionManager.validateSession();
        // A failed request reports the alert as not deleted
        try {
            // For id 42 the request path is /Alerts/42; any exception thrown here, not only a
            // network failure, yields false.
            getClient().delete("/Alerts/" + id);
        }catch( Exception e) {
            return false;
        }
        return true;
    }

}
