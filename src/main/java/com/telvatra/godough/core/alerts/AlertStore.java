package com.telvatra.godough.core.alerts;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.alerts.model.Alert;

import java.util.List;

/**
 * Keeps the alert list as an application attribute under ALERTS.
 */
public class AlertStore {

    private static final String ALERTS = "com.telvatra.godough.core.alerts.ALERT_LIST";

    /**
     * Cache that retrieves and stores the list of alerts.
     */

    public AlertStore() {
    }

    /**
     * Load the list of alerts from the cache.
     *
     * @return the list of available alerts, null if the list needs to be fetched
     * from the server
     */
    @SuppressWarnings("unchecked")
    public List<Alert> getAlerts() {
        // Null means the alerts have not been fetched yet.
        return (List<Alert>) GoDoughApp.getAttribute(ALERTS);
    }



    /**
     * Stores the list of alerts in the cache.
     *
     * @param alerts
     *            the list of alerts to store
     */
    public void saveAlerts(List<Alert> alerts) {
        GoDoughApp.putAttribute(ALERTS, alerts);
    }

    /**
     * Removes by list index, re-marks date headers and lowers the unread alert count that the menu
     * badge shows. Throws if nothing is cached or the index is out of range.
     */
    public Alert removeAlert(Integer i) {
        List<Alert> alertList = getAlerts();
        Alert removedAlert = alertList.get(i);
        // intValue() makes this List.remove(int), which removes by position; passing the Integer
        // would call remove(Object).
        alertList.remove(i.intValue());
        // Recompute which alerts show a date header
        String currentDate = "";
        String newDate;
        for (Alert alert : alertList) {
            if (alert.getDate() != null) {
                newDate = alert.getDayHeader();
                alert.setDisplayDate(!(currentDate.equals(newDate)));
                currentDate = newDate;
            } else {
                alert.setDisplayDate(false);
            }
        }
        saveAlerts(alertList);
        // Lowered by exactly one, with no check against zero.
        GoDoughApp.getUserSettings().setUnreadAlertCount(GoDoughApp.getUserSettings().getUnreadAlertCount() - 1);
        return removedAlert;
    }

}
